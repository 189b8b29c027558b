/*
 * Finds renderers on a worker thread and drives the chosen one over HTTP. search sends one
 * M-SEARCH, reads replies for up to three seconds, passes each new LOCATION to describe and adds
 * every match to the adapter on the UI thread. Picking a row sets mRenderer, which soap and
 * reachable read. control then sends the URI, starts playback and starts poll, which reschedules
 * itself through mHandler each second until mDestroyed is set. Network calls run on new threads,
 * and views change only through runOnUiThread.
 */
package com.vallanex.clouddownload.dlan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.dlan.util.ListUtils;
import com.vallanex.clouddownload.dlan.util.Utils;
import com.vallanex.clouddownload.ui.base.BaseActivity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Casts a media URL to a TV. A small UPnP control point: an SSDP search finds AVTransport
 * renderers, each device description gives the AVTransport control URL, and the chosen renderer is
 * driven with SOAP (SetAVTransportURI, Play, Pause, Stop, GetTransportInfo, GetPositionInfo).
 */
public class DLANAct extends BaseActivity {

    /** System property "host:port" the SSDP search is sent to; tests point it at 127.0.0.1. */
    public static final String SSDP_ADDRESS = "dlan.ssdp.address";
    /**
     * Serves as the search target, the SOAP namespace and the SOAPACTION prefix.
     */
    private static final String AVT = "urn:schemas-upnp-org:service:AVTransport:1";

    /**
     * Main-looper handler for poll's delay; onDestroy empties its queue.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ArrayAdapter<Renderer> mAdapter;
    private ListView mListView;
    private TextView mEmptyTv;
    private TextView mStateTv;
    private View mCtrlLin;
    private String mUrl;
    /**
     * Volatile because the list click writes it on the UI thread and soap and reachable read it on
     * worker threads.
     */
    private volatile Renderer mRenderer;
    /**
     * Set in onDestroy; the search loop and poll read it from worker threads to stop.
     */
    private volatile boolean mDestroyed;

    /**
     * toString returns the name, so the simple_list_item_1 rows show the device's friendlyName.
     */
    static class Renderer {
        String name;
        String controlUrl;

        @Override
        public String toString() {
            return name;
        }
    }

    public static void startAct(Context context, String url) {
        Intent intent = new Intent(context, DLANAct.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected int getContentId() {
        return R.layout.ac_dlan;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mUrl = getIntent().getStringExtra("url");
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.dlan_title));
        mListView = findViewById(R.id.ac_dlan_lv);
        mEmptyTv = findViewById(R.id.ac_dlan_empty_tv);
        mStateTv = findViewById(R.id.ac_dlan_state_tv);
        mCtrlLin = findViewById(R.id.ac_dlan_ctrl_lin);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        mListView.setAdapter(mAdapter);
        // The empty view shows while no renderer is listed; its text changes to dlan_empty only if
        // search finds none.
        mListView.setEmptyView(mEmptyTv);
    }

    @Override
    public void initListen() {
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            mRenderer = mAdapter.getItem(position);
            control("SetAVTransportURI");
        });
        findViewById(R.id.ac_dlan_play_btn).setOnClickListener(v -> control("Play"));
        findViewById(R.id.ac_dlan_pause_btn).setOnClickListener(v -> control("Pause"));
        findViewById(R.id.ac_dlan_stop_btn).setOnClickListener(v -> control("Stop"));
    }

    @Override
    public void processLogic() {
        // search blocks on the socket, so it runs on its own thread.
        new Thread(this::search).start();
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        // Drops a pending poll tick; mDestroyed stops any tick that is already running.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void search() {
        List<Renderer> found = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        // Defaults to the standard SSDP multicast group; the property changes only where the
        // packet goes, and the HOST header still names the group.
        String[] to = System.getProperty(SSDP_ADDRESS, "239.255.255.250:1900").split(":");
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] msg = ("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 2\r\nST: "
                    + AVT + "\r\n\r\n").getBytes("UTF-8");
            socket.send(new DatagramPacket(msg, msg.length, InetAddress.getByName(to[0]), Integer.parseInt(to[1])));
            // A three-second window; MX: 2 asks devices to answer within two seconds.
            long end = System.currentTimeMillis() + 3000;
            byte[] buf = new byte[2048];
            while (!mDestroyed && System.currentTimeMillis() < end) {
                // The timeout is the time left, at least 1 ms, because 0 would mean wait forever;
                // with 1200 ms left it is 1200.
                socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    // A timeout means the window is over.
                    break;
                }
                // Case-insensitive and multi-line, so ^ matches the LOCATION header on any line;
                // group 1 is the URL up to the first whitespace.
                Matcher m = Pattern.compile("(?im)^LOCATION:\\s*(\\S+)").matcher(new String(buf, 0, packet.getLength(), "UTF-8"));
                // One device can answer several times, so each location is described once.
                // describe runs inline, so its HTTP time counts against the window, which is
                // checked only between packets.
                if (m.find() && !seen.contains(m.group(1))) {
                    seen.add(m.group(1));
                    Renderer renderer = describe(m.group(1));
                    if (renderer != null) {
                        found.add(renderer);
                        runOnUiThread(() -> mAdapter.add(renderer));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure ends the search; renderers added so far stay listed.
            e.printStackTrace();
        }
        if (ListUtils.isEmpty(found)) {
            runOnUiThread(() -> mEmptyTv.setText(R.string.dlan_empty));
        }
    }

    /** Reads a device description; null unless it offers an AVTransport service. */
    private Renderer describe(String location) {
        try {
            String xml = http(location, null, null);
            // Service blocks are checked in order, and the first with an AVTransport type of any
            // version is used.
            Matcher service = Pattern.compile("(?s)<service>(.*?)</service>").matcher(xml);
            while (service.find()) {
                if (tag(service.group(1), "serviceType").startsWith("urn:schemas-upnp-org:service:AVTransport:")) {
                    Renderer renderer = new Renderer();
                    // Read from the whole description, so the first friendlyName in the document
                    // is used.
                    renderer.name = tag(xml, "friendlyName");
                    renderer.controlUrl = new URL(new URL(location), tag(service.group(1), "controlURL")).toString();
                    return renderer;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Sends an action to the chosen renderer; choosing one sets the URL and plays it. */
    private void control(String action) {
        new Thread(() -> {
            try {
                if ("SetAVTransportURI".equals(action)) {
                    // The URL is rewritten by reachable and HTML-escaped because it goes inside
                    // the XML body; metadata is left empty.
                    soap(action, "<CurrentURI>" + TextUtils.htmlEncode(reachable(mUrl)) + "</CurrentURI><CurrentURIMetaData></CurrentURIMetaData>");
                    soap("Play", "<Speed>1</Speed>");
                    runOnUiThread(() -> {
                        mCtrlLin.setVisibility(View.VISIBLE);
                        poll();
                    });
                } else {
                    // Play needs a Speed argument; Pause and Stop send only InstanceID.
                    soap(action, "Play".equals(action) ? "<Speed>1</Speed>" : "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, a non-2xx reply included, ends in the fail toast.
                runOnUiThread(() -> Toast.makeText(this, R.string.dlan_fail, Toast.LENGTH_SHORT).show());
            }
        }).start();
    }

    /** Shows the renderer's state, position and duration, once a second. */
    private void poll() {
        new Thread(() -> {
            try {
                // Each tick makes two SOAP calls, one for state and one for position.
                String state = tag(soap("GetTransportInfo", ""), "CurrentTransportState");
                String position = soap("GetPositionInfo", "");
                String text = state + "  " + time(tag(position, "RelTime")) + " / " + time(tag(position, "TrackDuration"));
                runOnUiThread(() -> mStateTv.setText(text));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Rescheduled even after a failed tick, so the next tick starts one second after this
            // one ends, for as long as the activity lives.
            if (!mDestroyed) {
                mHandler.postDelayed(this::poll, 1000);
            }
        }).start();
    }

    /** A TV can't reach the phone's loopback: the local web server is named by the address facing the renderer. */
    private String reachable(String url) throws IOException {
        try (DatagramSocket socket = new DatagramSocket()) {
            // Connecting a UDP socket sends nothing; it only picks the route, so getLocalAddress
            // returns the phone's address on the interface facing the renderer.
            socket.connect(InetAddress.getByName(new URL(mRenderer.controlUrl).getHost()), 1900);
            return url.replace("://127.0.0.1:", "://" + socket.getLocalAddress().getHostAddress() + ":");
        }
    }

    private static String time(String upnpTime) {
        // Drops a fractional part such as ".000" in "0:01:05.000" before the Utils conversion.
        return Utils.getStringTime(Utils.getIntTime(upnpTime.replaceAll("\\..*", "")));
    }

    private static String tag(String xml, String name) {
        // Allows a namespace prefix and attributes and stops at the first "</", so it takes the
        // first matching element's text; "<CurrentTransportState>PLAYING</CurrentTransportState>"
        // gives "PLAYING", and a missing tag gives "".
        Matcher m = Pattern.compile("(?s)<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>(.*?)</").matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    private String soap(String action, String args) throws IOException {
        // InstanceID 0 is the default transport instance; args go right after it inside the action
        // element.
        return http(mRenderer.controlUrl, action, "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                + "<s:Body><u:" + action + " xmlns:u=\"" + AVT + "\"><InstanceID>0</InstanceID>" + args
                + "</u:" + action + "></s:Body></s:Envelope>");
    }

    /** GET when body is null, else a SOAP POST of action. */
    private static String http(String url, String action, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(3000);
        conn.setReadTimeout(5000);
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            // The header value is quoted, for example
            // "urn:schemas-upnp-org:service:AVTransport:1#Play".
            conn.setRequestProperty("SOAPACTION", "\"" + AVT + "#" + action + "\"");
            conn.getOutputStream().write(body.getBytes("UTF-8"));
        }
        // Any non-2xx reply, SOAP faults included, becomes an IOException naming the URL, action
        // and code.
        if (conn.getResponseCode() / 100 != 2) {
            throw new IOException(url + " " + action + ": " + conn.getResponseCode());
        }
        // The \A delimiter makes the whole stream one token; an empty body returns "".
        try (Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }
}
