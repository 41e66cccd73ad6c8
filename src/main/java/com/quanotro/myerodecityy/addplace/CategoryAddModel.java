package com.quanotro.myerodecityy.addplace;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.quanotro.myerodecityy.materialchips.ChipInterface;

/**
 * A "categories/<categoryId>" node as the category chips show it; the id is the node's key.
 */
@IgnoreExtraProperties
public class CategoryAddModel implements ChipInterface {

    private String categoryId, categoryName, iconFileName;

    public CategoryAddModel() {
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

    @Exclude
    @Override
    public String getLabel() {
        return categoryName;
    }
}
