// Stand-in for a TV on the network, a DLNA/UPnP media renderer (a device, so not rebuilt). It answers
// SSDP searches on a UDP socket on 127.0.0.1, serves a device description with an AVTransport service
// over HTTP, and carries out SetAVTransportURI, Play, Pause, Stop, GetTransportInfo and
// GetPositionInfo. Play fetches the first bytes of the URL it was given: only when that works is the
// state PLAYING. It decodes no media, so the track duration is reported as NOT_IMPLEMENTED.
package com.vallanex.server;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RendererStub extends NanoHTTPD {
    private static final String AVT = "urn:schemas-upnp-org:service:AVTransport:1";
    private final DatagramSocket ssdp;
    private String uri = "";
    private String state = "NO_MEDIA_PRESENT";
    private long playedMs;
    private long playingSince;

    public RendererStub() throws IOException {
        super("127.0.0.1", 0);
        start(SOCKET_READ_TIMEOUT, true);
        ssdp = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::answerSearches);
        thread.setDaemon(true);
        thread.start();
    }

    /** The UDP port that answers SSDP searches. */
    public int getSsdpPort() {
        return ssdp.getLocalPort();
    }

    public synchronized String getUri() {
        return uri;
    }

    public synchronized String getState() {
        return state;
    }

    @Override
    public void stop() {
        ssdp.close();
        super.stop();
    }

    private void answerSearches() {
        byte[] buf = new byte[2048];
        while (!ssdp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                ssdp.receive(packet);
                String search = new String(buf, 0, packet.getLength(), "UTF-8");
                Matcher st = Pattern.compile("(?im)^ST:\\s*(\\S+)").matcher(search);
                if (search.startsWith("M-SEARCH") && st.find()
                        && st.group(1).matches("ssdp:all|upnp:rootdevice|.*:(MediaRenderer|AVTransport):\\d+")) {
                    byte[] reply = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: http://127.0.0.1:"
                            + getListeningPort() + "/description.xml\r\nST: " + st.group(1)
                            + "\r\nUSN: uuid:renderer-stub::" + st.group(1) + "\r\n\r\n").getBytes("UTF-8");
                    ssdp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                // closed by stop(), or a broken packet
            }
        }
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        if ("/description.xml".equals(session.getUri())) {
            // Each service entry carries only serviceType, serviceId and controlURL. The UPnP
            // device description also requires SCPDURL and eventSubURL, and a MediaRenderer also
            // lists RenderingControl.
            return newFixedLengthResponse(Response.Status.OK, "text/xml", "<?xml version=\"1.0\"?>"
                    + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major><minor>0</minor></specVersion>"
                    + "<device><deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
                    + "<friendlyName>Stand-in TV</friendlyName><UDN>uuid:renderer-stub</UDN><serviceList>"
                    + "<service><serviceType>urn:schemas-upnp-org:service:ConnectionManager:1</serviceType>"
                    + "<serviceId>urn:upnp-org:serviceId:ConnectionManager</serviceId><controlURL>/ConnectionManager/control</controlURL></service>"
                    + "<service><serviceType>" + AVT + "</serviceType><serviceId>urn:upnp-org:serviceId:AVTransport</serviceId>"
                    + "<controlURL>/AVTransport/control</controlURL></service></serviceList></device></root>");
        }
        Map<String, String> files = new HashMap<>();
        try {
            session.parseBody(files);
        } catch (Exception e) {
            return fault(402, "Invalid Args");
        }
        String action = String.valueOf(session.getHeaders().get("soapaction")).replaceAll(".*#|\"", "");
        // ConnectionManager is listed in the description, yet every request to its control URL
        // gets fault 401 here.
        if (!"/AVTransport/control".equals(session.getUri())) {
            return fault(401, "Invalid Action");
        }
        long now = System.currentTimeMillis();
        switch (action) {
            case "SetAVTransportURI":
                Matcher m = Pattern.compile("(?s)<CurrentURI>(.*?)</CurrentURI>").matcher(String.valueOf(files.get("postData")));
                if (!m.find()) {
                    return fault(402, "Invalid Args");
                }
                // Only CurrentURI is read; InstanceID and CurrentURIMetaData are ignored.
                uri = m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                        .replace("&#39;", "'").replace("&apos;", "'").replace("&amp;", "&");
                state = "STOPPED";
                playedMs = 0;
                return ok(action, "");
            case "Play":
                // The Speed argument of Play is ignored.
                if (!fetchFirstBytes(uri)) {
                    return fault(716, "Resource not found");
                }
                if (!"PLAYING".equals(state)) {
                    playingSince = now;
                    state = "PLAYING";
                }
                return ok(action, "");
            case "Pause":
                if ("PLAYING".equals(state)) {
                    playedMs += now - playingSince;
                    state = "PAUSED_PLAYBACK";
                }
                return ok(action, "");
            case "Stop":
                state = "STOPPED";
                playedMs = 0;
                return ok(action, "");
            case "GetTransportInfo":
                return ok(action, "<CurrentTransportState>" + state + "</CurrentTransportState>"
                        + "<CurrentTransportStatus>OK</CurrentTransportStatus><CurrentSpeed>1</CurrentSpeed>");
            case "GetPositionInfo":
                // The UPnP GetPositionInfo action also returns TrackMetaData, TrackURI, AbsTime,
                // RelCount and AbsCount; this stub gives only Track, TrackDuration and RelTime.
                long s = (playedMs + ("PLAYING".equals(state) ? now - playingSince : 0)) / 1000;
                return ok(action, "<Track>1</Track><TrackDuration>NOT_IMPLEMENTED</TrackDuration><RelTime>"
                        + String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60) + "</RelTime>");
            default:
                return fault(401, "Invalid Action");
        }
    }

    private static boolean fetchFirstBytes(String uri) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(5000);
            try (InputStream in = conn.getInputStream()) {
                return in.read(new byte[1024]) > 0;
            }
        } catch (IOException e) {
            return false;
        }
    }

    private static Response ok(String action, String args) {
        return soap(Response.Status.OK, "<u:" + action + "Response xmlns:u=\"" + AVT + "\">" + args + "</u:" + action + "Response>");
    }

    private static Response fault(int code, String description) {
        return soap(Response.Status.INTERNAL_ERROR, "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring>"
                + "<detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code
                + "</errorCode><errorDescription>" + description + "</errorDescription></UPnPError></detail></s:Fault>");
    }

    private static Response soap(Response.Status status, String body) {
        return newFixedLengthResponse(status, "text/xml; charset=\"utf-8\"", "<?xml version=\"1.0\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                + "<s:Body>" + body + "</s:Body></s:Envelope>");
    }
}
