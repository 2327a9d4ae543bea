/*
 * Implements the SubCategoryDao interface by forwarding each call to a CategoryDao, so callers
 * reach both categories and subcategories through one object. Reads, the deletes and the two bulk
 * inserts run on the calling thread, and each bulk insert first deletes every stored row of its
 * kind, so the new list replaces the old one rather than merging with it. Renaming, inserting and
 * deleting a single subcategory are handed to Anko's doAsync as small inner Function1 objects that
 * run later and reach the DAO through the enclosing instance.
 */
package com.solvinia.pathmile.data.repository;

import com.solvinia.pathmile.App;
import com.solvinia.pathmile.dao.CategoryDao;
import com.solvinia.pathmile.dao2.SubCategoryDao;
import com.solvinia.pathmile.network.response.driveCategories.Category;
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CategoryRepositoryImpl implements SubCategoryDao {

    /**
     * Set once by the constructor and read by every method, including the background actions,
     * which reach it through CategoryRepositoryImpl.this when they run.
     */
    private CategoryDao categoryDao;

    public CategoryRepositoryImpl(CategoryDao categoryDao) {
        this.categoryDao = categoryDao;
    }

    @Override
    public List<SubCategoriesItem> getSubCategories(){

        return categoryDao.getAllSubCategories();
    }

    @Override
    public List<SubCategoriesItem> getSubCategoriesByCategory(int categoryId){

        return categoryDao.getSubCategoriesByCategoryId(categoryId);
    }

    @Override
    public void insertCategories(List<Category> categories){

        // clearSubCategories calls deleteAllCategories, so every stored category is removed before
        // the new list goes in; passing an empty list therefore leaves no categories stored.
        clearSubCategories();
        categoryDao.insertCategories(categories);
    }

    @Override
    public void insertSubCategories(List<SubCategoriesItem> subCategories){

        // Stored subcategories are deleted first, so afterwards the stored ones come only from
        // this list; an empty list leaves none.
        deleteAllSubCategories();
        categoryDao.insertSubCategories(subCategories);

    }


    /**
     * Returns at once and the rename happens later on Anko's background executor, so a read made
     * right after this call may still see the old name.
     */
    @Override
    public void updateSubCategoryName(int id, String name) {

        // Runs in the background with Anko's default exception handler
        AsyncKt.doAsync(this, null, new UpdateSubCategoryNameAction(id, name));
    }

    /**
     * Arity-one Kotlin lambda that doAsync invokes with an AnkoAsyncContext; being an inner class,
     * it reads categoryDao from the repository when it runs, not when it is built.
     */
    private final class UpdateSubCategoryNameAction extends Lambda implements Function1 {
        public final void run(AnkoAsyncContext<CategoryRepositoryImpl> receiver) {
            CategoryDao categoryDao = CategoryRepositoryImpl.this.categoryDao;
            categoryDao.updateSubCategoryName(this.subCategoryId, this.updatedName);
        }

        @Override
        public Object invoke(Object receiver) {
            // A Unit-returning Kotlin lambda must hand back Unit.INSTANCE, so the typed run call
            // is followed by it.
            this.run((AnkoAsyncContext) receiver);
            return Unit.INSTANCE;
        }

        UpdateSubCategoryNameAction(int subCategoryId, String updatedName) {
            super(1);
            this.subCategoryId = subCategoryId;
            this.updatedName = updatedName;
        }

        private int subCategoryId;
        private String updatedName;
    }

    @Override
    public void insertSubCategory(SubCategoriesItem subCategory) {

        // Returns before the row is written, so an immediate read may not see it yet; the written
        // item is then emitted on the app's bus.
        AsyncKt.doAsync(this, null, new InsertSubCategoryAction(subCategory));
    }

    /**
     * The same object is both written and emitted, so any change the caller makes to it before the
     * task runs shows up in both.
     */
    private final class InsertSubCategoryAction extends Lambda implements Function1 {
        public final void run(AnkoAsyncContext<CategoryRepositoryImpl> receiver) {
            CategoryDao categoryDao = CategoryRepositoryImpl.this.categoryDao;
            categoryDao.insertSubCategory(this.subCategory);
            // Announced once written, so that an open purpose dialog can reload its list.
            App.getInstance().getBus().emit(this.subCategory);
        }

        @Override
        public Object invoke(Object receiver) {
            this.run((AnkoAsyncContext) receiver);
            return Unit.INSTANCE;
        }

        InsertSubCategoryAction(SubCategoriesItem subCategory) {
            super(1);
            this.subCategory = subCategory;
        }

        private SubCategoriesItem subCategory;
    }

    @Override
    public  void deleteAllSubCategories(){

        categoryDao.deleteAllSubCategories();
    }

    @Override
    public void clearSubCategories(){
        // Calls deleteAllCategories; insertCategories uses this to empty the stored categories
        // before inserting.
        categoryDao.deleteAllCategories();
    }


    @Override
    public void deleteSubCategory(SubCategoriesItem subCategory) {

        // The removal is queued; the action it uses is UpdateSubCategoryAction, whose run calls
        // deleteSubCategory.
        AsyncKt.doAsync(this, null, new UpdateSubCategoryAction(subCategory));

    }

    private final class UpdateSubCategoryAction extends Lambda implements Function1 {

        public final void run(AnkoAsyncContext<CategoryRepositoryImpl> receiver) {
            CategoryDao categoryDao = CategoryRepositoryImpl.this.categoryDao;
            categoryDao.deleteSubCategory(this.subCategory);
        }

        @Override
        public Object invoke(Object receiver) {
            this.run((AnkoAsyncContext) receiver);
            return Unit.INSTANCE;
        }

        UpdateSubCategoryAction(SubCategoriesItem subCategory) {
            super(1);
            this.subCategory = subCategory;
        }

        private SubCategoriesItem subCategory;
    }

    @Override
    public List<Category> getCategories() {

        return categoryDao.getAllCategories();
    }
}
