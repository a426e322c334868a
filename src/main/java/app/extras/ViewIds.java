package app.extras;

/**
 * 存放 View IDs 的抽象类
 */
public abstract class ViewIds {
    /**
     * Public and non-final, so any code may reassign this ID.
     */
    public static int view_tree_view_model_store_owner = 2131297837;
}
