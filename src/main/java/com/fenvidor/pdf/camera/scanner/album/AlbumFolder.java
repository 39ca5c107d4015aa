/*
 * Holds one album directory: its name, its path and the file names found in it. loadPhotos turns
 * those names into the SelectedImage objects the grid shows.
 */
package com.fenvidor.pdf.camera.scanner.album;

import java.util.ArrayList;
import java.util.List;

public class AlbumFolder {
    public AlbumFolder(String name, String path) {
        this.name = name;
        this.path = path;
        this.imageNames = new ArrayList<>();
        this.photos = new ArrayList<>();
    }

    public String name;

    public String path;
    public List<String> imageNames;
    public List<SelectedImage> photos;

    /**
     * Rebuilds photos from imageNames as path + "/" + name, e.g. "dir" and "a.jpg" give
     * "dir/a.jpg". New objects start unselected with count 0.
     */
    public void loadPhotos(){
        if(imageNames == null){
            return;
        }
        if(photos != null){
            photos.clear();
            for(String imageName : imageNames){
                photos.add(new SelectedImage(path + "/" + imageName));
            }
        }
    }
}
