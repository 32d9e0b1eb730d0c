package unnamed;

/**
 * The name DrugShopPage uses for PanelDrawer.
 */
public final class UiDrawer extends PanelDrawer {
}
