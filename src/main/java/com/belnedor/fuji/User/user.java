/*
 * Plain holder for a user's name, picture Bitmap and a URL string. The constructors fill the name
 * and picture through the setters, while tx_url stays null until setTx_url is called.
 */
package com.belnedor.fuji.User;

import android.graphics.Bitmap;

public class user {

    private String name;
    private Bitmap qqpic;
    private String tx_url;
    public user(){
        // Delegates with an empty name and no picture.
        this("",null);
    }

    public user(String name, Bitmap qqpic) {
        setName(name);
        setQqpic(qqpic);
    }

    public String getTx_url() {
        return tx_url;
    }

    public void setTx_url(String tx_url) {
        this.tx_url = tx_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getQqpic() {
        return qqpic;
    }

    public void setQqpic(Bitmap qqpic) {
        this.qqpic = qqpic;
    }
}
