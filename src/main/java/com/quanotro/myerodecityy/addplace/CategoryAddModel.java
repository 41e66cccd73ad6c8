package com.quanotro.myerodecityy.addplace;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.quanotro.myerodecityy.categories.CategoryModel;
import com.quanotro.myerodecityy.materialchips.ChipInterface;

/**
 * A "categories/<categoryId>" node as the category chips show it; the id is the node's key.
 */
@IgnoreExtraProperties
public class CategoryAddModel extends CategoryModel implements ChipInterface {

    @Exclude
    @Override
    public String getLabel() {
        return getCategoryName();
    }
}
