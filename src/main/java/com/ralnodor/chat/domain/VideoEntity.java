/*
 * Plain record of one video, with its ID, title, file path, duration and size as public fields.
 */
package com.ralnodor.chat.domain;

public class VideoEntity {
    public int ID;
    public String title;
    public String filePath;
    public int duration;
    public int size;
}
