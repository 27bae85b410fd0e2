/*
 * A user name with User records (id, img). Both classes are Serializable, so the whole object fits
 * in a bundle.
 */
package com.dorrotix.news.bean;

import java.io.Serializable;
import java.util.List;

public class UserBean implements Serializable {
    public String username;
    public List<User> user;

    public static class User implements Serializable {
        public String id;
        public String img;
    }
}
