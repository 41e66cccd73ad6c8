/*
 * Data holder that the Firebase database client maps to and from a category node. The name and
 * icon file name come from the node's fields. The id is marked @Exclude, so it is neither read nor
 * written and has to be set from the node's key.
 */
package com.quanotro.myerodecityy.categories;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

/**
 * A category as the "categories/<categoryId>" node holds it; the id is the node's key.
 */
@IgnoreExtraProperties
public class CategoryModel {

    private String categoryId, categoryName, iconFileName;

    /**
     * The database client needs this no-argument constructor to build instances from snapshots.
     */
    public CategoryModel() {
        //Default Constructor Required
    }

    @Exclude
    public String getCategoryId() {
        return categoryId;
    }

    @Exclude
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }
}
