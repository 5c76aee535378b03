package com.eldabex.standin;

// Stand-in for the catalog web service's image folder (url_image): files clients uploaded, and
// for every other name a placeholder PNG, one solid shape in a colour taken from the name. The
// thumbnail prefixes min1_ and min2_ give the same picture.

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

public class ImageRoutes {

    static void register() {
        StandIn.route("GET", "/images/{name}", ImageRoutes::image);
    }

    static Object image(Req r) throws Exception {
        String name = r.path("name").replaceFirst("^min[12]_", "");
        byte[] uploaded = Store.files.get(name);
        if (uploaded != null) return Req.raw(uploaded, "image/jpeg");
        return Req.raw(placeholder(name), "image/png");
    }

    static byte[] placeholder(String name) throws Exception {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 160, 120);
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        g.fillOval(30, 10, 100, 100);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
