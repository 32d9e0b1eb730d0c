package unnamed;

/**
 * A party partner of the hero (小红帽, 白雪): a Monster2 of the given type and name at level 1.
 */
public final class TextItem extends Monster2 {

    public TextItem(int type, String name) {
        super(type, name, 1);
    }
}
