package unnamed;

/**
 * A party partner of the hero (小红帽, 白雪): a Combatant of the given type and name at level 1.
 */
public final class Partner extends Combatant {

    public Partner(int type, String name) {
        super(type, name, 1);
    }
}
