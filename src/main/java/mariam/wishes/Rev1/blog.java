package mariam.wishes.Rev1;

import java.util.HashMap;
import java.util.Map;

/**
 * One post or activity entry as the database stores it. The fields are named as the children the
 * screens write: a wall post holds msg, date, name, email, zero1, zero2 and type; a
 * Country/country entry holds country and date_post.
 */
public class blog {

    private String msg, date, name, email, zero1, zero2, type, gander, fell, country, date_post;

    // uid of each user who starred the post, and how many did
    public Map<String, Boolean> stars = new HashMap<>();
    public int starCount = 0;

    public blog() {
    }

    public String getMsg() {
        return msg;
    }

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getZero1() {
        return zero1;
    }

    public String getGander() {
        return gander;
    }

    public String getFell() {
        return fell;
    }

    public String getDate_post() {
        return date_post;
    }

    public String getCountry() {
        return country;
    }
}
