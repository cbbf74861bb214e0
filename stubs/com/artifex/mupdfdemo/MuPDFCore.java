/*
 * Stand-in for the MuPDF library's document core (com.artifex.mupdfdemo), written from the
 * callers in this project. No rendering library: it opens the PDF file and counts its pages from
 * the file itself: its page objects, also those packed in compressed object streams (else the
 * largest /Count).
 */
package com.artifex.mupdfdemo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class MuPDFCore {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");
    private static final Pattern STREAM = Pattern.compile("stream\\r?\\n");

    private final String fileName;
    private final int pageCount;

    /** Opens the file; throws when it cannot be read or is not a PDF. */
    public MuPDFCore(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
        }
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new IOException("not a PDF file: " + path);
        }
        text += inflatedStreams(data, text);
        int pages = 0;
        Matcher m = PAGE.matcher(text);
        while (m.find()) {
            pages++;
        }
        if (pages == 0) { // page objects kept in compressed streams: use the page tree's count
            Matcher c = COUNT.matcher(text);
            while (c.find()) {
                pages = Math.max(pages, Integer.parseInt(c.group(1)));
            }
        }
        this.fileName = file.getName();
        this.pageCount = pages;
    }

    /** The text of every stream that inflates (object streams hold page objects in PDF 1.5+). */
    private static String inflatedStreams(byte[] data, String text) {
        StringBuilder all = new StringBuilder();
        Matcher m = STREAM.matcher(text);
        byte[] buf = new byte[65536];
        while (m.find()) {
            int start = m.end();
            int end = text.indexOf("endstream", start);
            if (end < 0) {
                break;
            }
            Inflater inflater = new Inflater();
            inflater.setInput(data, start, end - start);
            try {
                int n;
                while ((n = inflater.inflate(buf)) > 0) {
                    all.append(new String(buf, 0, n, StandardCharsets.ISO_8859_1));
                }
            } catch (DataFormatException e) {
                // not a Flate stream
            } finally {
                inflater.end();
            }
        }
        return all.toString();
    }

    /** Releases the document. This stand-in keeps no file open: the constructor reads and closes it. */
    public void onDestroy() {
    }

    public int countPages() {
        return pageCount;
    }

    public String getFileName() {
        return fileName;
    }
}
