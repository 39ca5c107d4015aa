/*
 * Hands Glide's setup to MainAppGlideModule. The constructor makes one instance of it, and the
 * options, component and manifest-parsing calls pass straight through to that instance. No module
 * classes are excluded, and Glide is given a GeneratedRequestManagerFactory for building request
 * managers.
 */
package com.bumptech.glide;

import android.content.Context;

import com.fenvidor.pdf.camera.scanner.MainAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor writes for the app's module: Glide finds it by name and
 * applies MainAppGlideModule through it.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final MainAppGlideModule appGlideModule;

  GeneratedAppGlideModuleImpl() {
    appGlideModule = new MainAppGlideModule();
  }

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  public Set<Class<?>> getExcludedModuleClasses() {
    // An empty set, so no discovered module is skipped.
    return Collections.emptySet();
  }

  @Override
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    // A new factory is made on each call.
    return new GeneratedRequestManagerFactory();
  }
}
