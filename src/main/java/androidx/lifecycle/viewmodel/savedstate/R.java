package androidx.lifecycle.viewmodel.savedstate;

@SuppressWarnings("all")
public final class R {
  private R() {}

  public static final class id {
    public static final int view_tree_saved_state_registry_owner = 0x7f0b0b89;

    public static final int view_tree_view_model_store_owner = 0x7f0b0b8a;

    private id() {}
  }
}
