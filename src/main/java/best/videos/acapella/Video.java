/*
 * Mutable holder for one video, its fields named after the keys created_time, description, picture
 * and source of a video object in the Graph answer; each field stays null until its setter runs.
 */
package best.videos.acapella;

/**
 * One uploaded video as MainActivity reads it from the Graph response.
 */
public class Video {

    private String created_time;
    private String description;
    private String picture;
    private String source;

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
