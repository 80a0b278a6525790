/*
 * A mutable record of an int id, an int img and a name string, with getters and setters.
 */
package app.model;

public class Timer {
    int id, img;
    String name;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getImg() { return img; }
    public void setImg(int img) { this.img = img; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
