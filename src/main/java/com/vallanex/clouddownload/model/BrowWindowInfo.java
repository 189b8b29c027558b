package com.vallanex.clouddownload.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.ByteArrayOutputStream;

/**
 * One browser window (xUtils table, see DbWindowHelper). The id is given by BrowAct, not generated.
 * The page icon is kept as PNG bytes, since xUtils has no Bitmap column.
 */
@Table(name = "BrowWindowInfo")
public class BrowWindowInfo {

    @Column(name = "id", isId = true, autoGen = false)
    private int id;

    @Column(name = "state")
    private int state;

    @Column(name = "wType")
    private String wType;

    @Column(name = "url")
    private String url;

    @Column(name = "title")
    private String title;

    @Column(name = "logo")
    private byte[] logo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getwType() {
        return wType;
    }

    public void setwType(String wType) {
        this.wType = wType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The stored icon, or null when the page gave none. */
    public Bitmap getLogoBitmap() {
        return logo == null ? null : BitmapFactory.decodeByteArray(logo, 0, logo.length);
    }

    public void setLogo(Bitmap bitmap) {
        if (bitmap == null) {
            logo = null;
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        logo = out.toByteArray();
    }
}
