/*
 * Keeps the blogs shown in a JavaFX list view in step with a Blog table reached through DataBase,
 * with each row keyed by the blog URL. addBlog and removeBlog change the view and the table
 * together, and getSelectedBlogList gathers the checked blogs for a posting run.
 */
package PelveVia;

import article.buddy.PathStore;

import db.DataBase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.ObservableList;
import javafx.scene.control.ListView;

public class BlogManager {

    ArrayList<Blog> selectedBlogList;
    private final ListView<Blog> blogListView;
    private final String appDir;
    private final DataBase blogDB;

    public BlogManager(ListView blogList, DataBase blogDB) {
        this.blogListView = blogList;
        this.appDir = new PathStore().getAppDir();
        this.blogDB = blogDB;
    }

    public void addBlog(String url, String userName, String password) {
        Blog blog = new Blog(url, userName, password);
        blogListView.getItems().add(blog);

        try {
            // Deleting any row with this URL first means that adding a blog again replaces its
            // stored login instead of creating a second row.
            blogDB.delete("Blog", url);
            // single quotes are doubled so values cannot break out of the SQL literals
            blogDB.insert("INSERT INTO Blog (id,username,password) VALUES ('"
                    + url.replace("'", "''") + "','" + userName.replace("'", "''") + "','"
                    + password.replace("'", "''") + "')");
            
            // Reads back every row, three columns each, only to print the stored ids.
            ArrayList<String[]> data = blogDB.getAllFromTable("Blog", 3);
            for (String[] strings : data) {
                System.out.println("data: "+strings[0]);
            }
        } catch (SQLException ex) {
            Logger.getLogger(BlogManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        System.out.println("blog added> " + url + ", " + userName);
    }

    public void removeBlog(Blog blog) {
        System.out.println("Blog Removing " + blog.getText());
        // The view changes first, so the blog leaves the list even if the delete then fails.
        blogListView.getItems().remove(blog);
        try {
            blogDB.delete("Blog", blog.getBlogURL());
        } catch (SQLException ex) {
            Logger.getLogger(BlogManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public ArrayList<Blog> getSelectedBlogList() {
    // Rebuilt on each call from the current check box states, in list view order; it is empty when
    // no blog is checked.
    selectedBlogList = new ArrayList<>();
        System.out.println("blogList size " + blogListView.getItems().size());
        for (Blog blog : blogListView.getItems()) {
            if (blog.isSelected()) {
                selectedBlogList.add(blog);
            }
        }
        System.out.println("selectedBlogList size " + selectedBlogList.size());
        return selectedBlogList;
    }

    public ObservableList<Blog> getBlogList() {
        return blogListView.getItems();
    }

    public static void main(String[] args) {
    }

}
