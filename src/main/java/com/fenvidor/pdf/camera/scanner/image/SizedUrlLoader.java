package com.fenvidor.pdf.camera.scanner.image;

import com.bumptech.glide.load.b.a.a_2;
import com.bumptech.glide.load.b.g;
import com.bumptech.glide.load.b.m;
import com.bumptech.glide.load.b.n;
import com.bumptech.glide.load.b.o;
import com.bumptech.glide.load.b.r;
import com.bumptech.glide.load.i;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片优化
 */
public class SizedUrlLoader extends a_2<String> {
    /**
     * A single static instance shared by every loader the Factory creates.
     */
    private static final m<String, g> cache = new m<>(150);

    public static class Factory implements o<String, InputStream> {
        @Override
        public n<String, InputStream> a( r multiFactory) {
            return new SizedUrlLoader(
                    multiFactory.a(g.class, InputStream.class), cache);
        }
    }

    /**
     * Matches a token like "__w-100-200-400__" that lists the available widths, smallest first.
     */
    private static final Pattern sizePattern = Pattern.compile("__w-((?:-?\\d+)+)__");

    public SizedUrlLoader(n<g, InputStream> urlLoader,m<String, g> cache) {
        super(urlLoader, cache);
    }

    @Override
    protected String b(String model, int width, int height, i options) {
        return rewriteUrl(model, width, height, options);
    }

    /**
     * Replaces the whole token with "w" plus the first listed size at least the target width, or
     * the last size if none is. E.g. target 150 on "__w-100-200-400__" gives "w200". Only the
     * width argument is used.
     */
    protected String rewriteUrl(String url, int imageWidth, int width, i options) {
        Matcher matcher = sizePattern.matcher(url);
        if (matcher.find()) {
            String[] sizePart = matcher.group(1).split("-");
            int size = 0;
            for (String s : sizePart) {
                size = Integer.parseInt(s);
                if (size >= imageWidth) {
                    break;
                }
            }
            if (size > 0) {
                url = matcher.replaceFirst("w" + size);
            }
        }
        return url;
    }

    @Override
    public boolean a(String model) {
        return true;
    }
}
