/*
 * Plain holder for a track's name, its numeric position, length, offset, size and total, and its
 * text tags, exposed both as public fields and through getters. The constructor sets only name, so
 * the numbers stay 0 and the tags null until they are assigned directly.
 */
package model;

public class TrackInfo {
    public String name;

    public long position;

    public long length;

    public long offset;

    public long size;

    public long total;

    public String title;

    public String artist;

    public String album;

    public String genre;

    public String year;

    public TrackInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public long getPosition() {
        return this.position;
    }

    public long getLength() {
        return this.length;
    }

    public long getOffset() {
        return this.offset;
    }

    public long getSize() {
        return this.size;
    }

    public long getTotal() {
        return this.total;
    }

    public String getTitle() {
        return this.title;
    }

    public String getArtist() {
        return this.artist;
    }

    public String getAlbum() {
        return this.album;
    }

    public String getGenre() {
        return this.genre;
    }

    public String getYear() {
        return this.year;
    }
}
