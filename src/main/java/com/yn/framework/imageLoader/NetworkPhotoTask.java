package com.yn.framework.imageLoader;

/**
 * An image to load: its url and the wanted size (0 = as is).
 */
public class NetworkPhotoTask {

    public String url;
    public int width;
    public int height;

    public static NetworkPhotoTask build() {
        return new NetworkPhotoTask();
    }

    public static NetworkPhotoTask build(String url, int width, int height) {
        NetworkPhotoTask task = new NetworkPhotoTask();
        task.url = url;
        task.width = width;
        task.height = height;
        return task;
    }
}
