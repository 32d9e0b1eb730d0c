/*
 * Applies a consumable's HP and MP restore according to the item kind, either to one target or to
 * the player and each partner whose state is 1. It then removes the item from the player's bag and
 * returns the success text. A kind-5 use on a fallen target, or a kind-7 use on a standing one,
 * returns the failure text and keeps the item.
 */
package unnamed;

public final class ItemUser {

    public static String useItem(Combatant target, Consumable item, PlayerData player) {
        // Restore amounts scale from the target's own maxima; kind 6 recomputes them for each
        // character.
        int hpChange = item.calcHpRestore(target.getMaxHp());
        int mpChange = item.calcMpRestore(target.getMaxMp());

        switch (item.getKind()) {
            case 5: // Living target only
                if (target.getHp() <= 0) {
                    return "无效使用";
                }
                applyEffect(hpChange, mpChange, target);
                break;

            case 6: // All active characters in party
                applyEffect(item.calcHpRestore(player.getMaxHp()), item.calcMpRestore(player.getMaxMp()), player);
                Partner[] partnerList = player.getPartners();
                for (int i = 0; i < partnerList.length; i++) {
                    if (partnerList[i].getState() == 1) {
                        applyEffect(item.calcHpRestore(partnerList[i].getMaxHp()), item.calcMpRestore(partnerList[i].getMaxMp()), partnerList[i]);
                    }
                }
                break;

            case 7: // KO only
                if (target.getHp() != 0) {
                    return "无效使用";
                }
                // Revival sets HP to the restore amount instead of adding to it.
                target.setHp(hpChange);
                target.setMp(target.getMp() + mpChange);
                break;

            case 8:
                applyEffect(hpChange, mpChange, target);
                break;
        }

        player.getBag().consume(item);
        return "使用成功";
    }

    /**
     * Characters at HP 0 or below are skipped, so this never revives anyone.
     */
    private static void applyEffect(int hpChange, int mpChange, Combatant target) {
        if (target.getHp() <= 0) {
            return;
        }
        target.setHp(target.getHp() + hpChange);
        target.setMp(target.getMp() + mpChange);
    }
}
