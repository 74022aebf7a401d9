/*
 * Image reference that stores a url with a width and a height. It can be built directly or from a
 * JSONObject.
 */
package com.facebook.ads;

import org.json.JSONObject;

public final class q {
    final String a;
    private final int b;
	private final int c;
    
    public q(String url, int width, int height) {
        super();
        this.a = url;
        this.b = width;
        this.c = height;
    }

    /**
     * A null JSONObject gives null instead of throwing.
     */
    public static q a(JSONObject jsonObject) {
        q image = null;
        if(jsonObject != null) {
            String url = jsonObject.optString("url");
            if(url != null) {
                // A width or height that is missing or not a number becomes 0, so {"url":"a.png"}
                // gives a 0 by 0 image.
                int width = jsonObject.optInt("width", 0);
                int height = jsonObject.optInt("height", 0);
                image = new q(url, width, height);
            }
        }

        return image;
    }
   
}
