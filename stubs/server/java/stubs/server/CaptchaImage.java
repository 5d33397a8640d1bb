// Stand-in for the app's HTTP server (the real one can't be had), written from the app's Retrofit
// interfaces: draws the image captcha that user/generateImgVerifyCode returns as base64 PNG.
package stubs.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Draws the code with a built-in 5x7 pixel font (no system fonts needed, so it works headless
 * on a bare JDK), each glyph scaled, sheared and offset at random, over noise lines and dots.
 */
final class CaptchaImage {
    /** No 0/O, 1/I to keep the code readable. */
    static final String ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private static final String[] GLYPHS = {
            "01110100011000111111100011000110001", "11110100011000111110100011000111110", // A B
            "01110100011000010000100001000101110", "11110100011000110001100011000111110", // C D
            "11111100001000011110100001000011111", "11111100001000011110100001000010000", // E F
            "01110100011000010111100011000101111", "10001100011000111111100011000110001", // G H
            "00111000100001000010000101001001100", "10001100101010011000101001001010001", // J K
            "10000100001000010000100001000011111", "10001110111010110101100011000110001", // L M
            "10001110011010110011100011000110001", "11110100011000111110100001000010000", // N P
            "01110100011000110001101011001001101", "11110100011000111110101001001010001", // Q R
            "01111100001000001110000010000111110", "11111001000010000100001000010000100", // S T
            "10001100011000110001100011000101110", "10001100011000110001100010101000100", // U V
            "10001100011000110101101011010101010", "10001100010101000100010101000110001", // W X
            "10001100010101000100001000010000100", "11111000010001000100010001000011111", // Y Z
            "01110100010000100010001000100011111", "11111000100010000010000011000101110", // 2 3
            "00010001100101010010111110001000010", "11111100001111000001000011000101110", // 4 5
            "00110010001000011110100011000101110", "11111000010001000100010000100001000", // 6 7
            "01110100011000101110100011000101110", "01110100011000101111000010001001100"  // 8 9
    };

    private CaptchaImage() {
    }

    static byte[] png(String code, Random rnd) {
        int w = 120, h = 40;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(225 + rnd.nextInt(30), 225 + rnd.nextInt(30), 225 + rnd.nextInt(30)));
        g.fillRect(0, 0, w, h);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(120 + rnd.nextInt(100), 120 + rnd.nextInt(100), 120 + rnd.nextInt(100)));
            g.drawLine(rnd.nextInt(w), rnd.nextInt(h), rnd.nextInt(w), rnd.nextInt(h));
        }
        int scale = 4;
        for (int c = 0; c < code.length(); c++) {
            String glyph = GLYPHS[ALPHABET.indexOf(code.charAt(c))];
            g.setColor(new Color(rnd.nextInt(110), rnd.nextInt(110), rnd.nextInt(110)));
            int x0 = 6 + c * 28 + rnd.nextInt(4);
            int y0 = 3 + rnd.nextInt(6);
            double shear = (rnd.nextDouble() - 0.5) * 0.6;
            for (int row = 0; row < 7; row++) {
                int shift = (int) Math.round((3 - row) * scale * shear);
                for (int col = 0; col < 5; col++) {
                    if (glyph.charAt(row * 5 + col) == '1') {
                        g.fillRect(x0 + col * scale + shift, y0 + row * scale, scale, scale);
                    }
                }
            }
        }
        for (int i = 0; i < 120; i++) {
            img.setRGB(rnd.nextInt(w), rnd.nextInt(h), new Color(rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256)).getRGB());
        }
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
