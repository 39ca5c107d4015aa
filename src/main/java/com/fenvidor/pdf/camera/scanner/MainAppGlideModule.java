/*
 * Configures Glide for the app. It sets a 50 MB memory cache (50 * 1024 * 1024 = 52,428,800 bytes)
 * and registers SizedUrlLoader for String models yielding InputStreams. Manifest-declared modules
 * are not read.
 */
package com.fenvidor.pdf.camera.scanner;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;
import com.fenvidor.pdf.camera.scanner.image.SizedUrlLoader;

import java.io.InputStream;

public final class MainAppGlideModule extends AppGlideModule {

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    builder.setMemoryCache(new LruResourceCache(50 * 1024 * 1024));
  }

  @Override
  public void registerComponents(Context context, Glide glide,
      Registry registry) {
    // append places this loader after the String loaders Glide already has.
    registry.append(String.class, InputStream.class, new SizedUrlLoader.Factory());
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return false;
  }
}
