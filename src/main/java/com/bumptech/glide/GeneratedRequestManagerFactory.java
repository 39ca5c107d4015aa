/*
 * Supplies Glide with the app's request managers: each build call makes a new ImageRequestManager
 * from the glide, lifecycle, tree node and context it is given.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.fenvidor.pdf.camera.scanner.ImageRequestManager;

/**
 * What Glide's annotation processor writes: the app's requests come from ImageRequestManager.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
  @Override
  public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
    return new ImageRequestManager(glide, lifecycle, treeNode, context);
  }
}
