/*
 * Glide model loader that turns a String URL into a GlideUrl, rewriting a width marker in the URL
 * to suit the target size before loading. The fetch itself is handed to the
 * GlideUrl-to-InputStream loader that Factory supplies. Built GlideUrls are kept in a shared
 * cache.
 */
package com.fenvidor.pdf.camera.scanner.image;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片优化
 */
public class SizedUrlLoader extends BaseGlideUrlLoader<String> {
    /**
     * Shared by every loader the Factory builds; holds up to 150 entries.
     */
    private static final ModelCache<String, GlideUrl> cache = new ModelCache<>(150);

    public static class Factory implements ModelLoaderFactory<String, InputStream> {
        @Override
        public ModelLoader<String, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new SizedUrlLoader(
                    multiFactory.build(GlideUrl.class, InputStream.class), cache);
        }

        @Override
        public void teardown() {
        }
    }

    /**
     * Matches markers such as __w-100-200-400__; group 1 is the dash-separated list of candidate
     * widths.
     */
    private static final Pattern sizePattern = Pattern.compile("__w-((?:-?\\d+)+)__");

    public SizedUrlLoader(ModelLoader<GlideUrl, InputStream> urlLoader,ModelCache<String, GlideUrl> cache) {
        super(urlLoader, cache);
    }

    @Override
    protected String getUrl(String model, int width, int height, Options options) {
        return rewriteUrl(model, width, height, options);
    }

    /**
     * getUrl passes the target width as imageWidth. The first candidate at least that wide is
     * picked, or else the last one, and the whole marker becomes w plus that number. Example:
     * img__w-100-200-400__.jpg with width 150 becomes imgw200.jpg, and with width 500 becomes
     * imgw400.jpg.
     */
    protected String rewriteUrl(String url, int imageWidth, int width, Options options) {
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
            // A chosen size of 0 leaves the URL unchanged.
            if (size > 0) {
                url = matcher.replaceFirst("w" + size);
            }
        }
        return url;
    }

    @Override
    public boolean handles(String model) {
        return true;
    }
}
