/*
 * Stand-in for the microblog (sign-in and posting) service the share screen publishes to. There
 * is no such service here: signing in answers at once with a session token for the user of this
 * phone, and a post is checked (known token, 1 to 140 characters, a readable picture if one is
 * named) and kept in posts, in the order received. Tests read posts.
 */
package com.cyvador.stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.UUID;

public class MicroblogService {

    /** One published post. */
    public static class Post {
        public final long id;
        public final String text;
        /** The picture's bytes as received, or null for a text-only post. */
        public final byte[] image;

        Post(long id, String text, byte[] image) {
            this.id = id;
            this.text = text;
            this.image = image;
        }
    }

    public static final ArrayList<Post> posts = new ArrayList<Post>();
    private static final HashSet<String> tokens = new HashSet<String>();

    /** Signs the phone's user in and answers a new 32-character session token. */
    public static synchronized String signIn() {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        return token;
    }

    /**
     * Publishes text with the picture at imagePath ("" or null for none). Answers the new post's
     * id (from 1), or 0 when the token is unknown, the text is empty or too long, or the picture
     * can't be read.
     */
    public static synchronized long post(String token, String text, String imagePath) {
        if (token == null || !tokens.contains(token) || text == null || text.length() == 0
                || text.length() > 140) {
            return 0;
        }
        byte[] image = null;
        if (imagePath != null && imagePath.length() != 0) {
            File file = new File(imagePath);
            image = new byte[(int) file.length()];
            try {
                FileInputStream in = new FileInputStream(file);
                try {
                    int off = 0;
                    for (int n; off < image.length && (n = in.read(image, off, image.length - off)) > 0;) {
                        off += n;
                    }
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                return 0;
            }
        }
        Post p = new Post(posts.size() + 1, text, image);
        posts.add(p);
        return p.id;
    }

    /** Forgets every post and session. */
    public static synchronized void reset() {
        posts.clear();
        tokens.clear();
    }
}
