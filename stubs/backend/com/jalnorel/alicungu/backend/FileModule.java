package com.jalnorel.alicungu.backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import static com.jalnorel.alicungu.backend.Reply.obj;

/**
 * m=file&a=upload: keeps an uploaded picture or video in memory and answers its path (relative to
 * the image base, served under /uploads/). Also draws the QR pictures of /standin/qr.png.
 */
final class FileModule extends Module {

    private static final long MAX_BYTES = 20L * 1024 * 1024;

    FileModule(Store store) {
        super(store);
        on("file", "upload", this::upload);
    }

    private Reply upload(Call c) {
        c.requireUser();
        Call.Upload file = c.uploads.get("file");
        if (file == null) {
            file = c.firstUpload();
        }
        if (file == null || file.bytes.length == 0) {
            throw new ApiError(Reply.CODE_PARAM, "请选择要上传的文件");
        }
        if (file.bytes.length > MAX_BYTES) {
            throw new ApiError("文件过大");
        }
        String type = c.get("type", "image");
        String lower = file.fileName.toLowerCase(Locale.ROOT);
        String ext = lower.contains(".") ? lower.substring(lower.lastIndexOf('.')) : (type.equals("video") ? ".mp4" : ".jpg");
        if (type.equals("image") && !(ext.equals(".jpg") || ext.equals(".jpeg") || ext.equals(".png") || ext.equals(".bmp"))) {
            throw new ApiError(Reply.CODE_PARAM, "只能上传图片");
        }
        String contentType = type.equals("video") ? "video/mp4" : (ext.equals(".png") ? "image/png" : "image/jpeg");
        String path = keep(store, type + "_" + store.nextId() + ext, contentType, file.bytes);
        return Reply.ok("上传成功", obj("url", path, "type", type, "name", file.fileName));
    }

    /** Stores bytes under a name and returns the relative path they are served at. */
    static String keep(Store store, String name, String contentType, byte[] bytes) {
        Store.Upload u = new Store.Upload();
        u.name = name;
        u.contentType = contentType;
        u.bytes = bytes;
        store.uploads.put(name, u);
        return "uploads/" + name;
    }

    static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A QR code of text as a PNG. */
    static byte[] qrPng(String text) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix m = new QRCodeWriter().encode(text.isEmpty() ? " " : text, BarcodeFormat.QR_CODE, 300, 300, hints);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
