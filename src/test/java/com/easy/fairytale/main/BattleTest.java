package com.easy.fairytale.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.ArrowSelector;
import unnamed.Equipment;
import unnamed.GameScene;
import unnamed.Consumable;
import unnamed.ItemListPage;
import unnamed.ItemUser;
import unnamed.MainInterfaceScreen;
import unnamed.Combatant;
import unnamed.NormalAttack;
import unnamed.PlayerData;
import unnamed.StoryScene;
import unnamed.Partner;
import unnamed.UnitView;
import unnamed.WarMenu;

/**
 * Battles and their tunes played by keys from a new game: the story's rematch in 小树林 is won, then random encounters
 * on 小草坪 are escaped and lost, which ends in the game-over page and the title; then the rules of
 * damage, level-up, group items and rescaling, and the item list of a party with nothing to use.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest extends GameHarness {

    /**
     * Tests a, b and c share one running game, and each starts from where the last left off.
     * NAME_ASCENDING keeps that order.
     */
    @Test
    public void a_wonStoryFightGivesCoinsAndExperience() throws Exception {
        toTitle(true);
        press(FIRE);
        // The chapter-3 tutorial fight is lost by design; the chapter-5 rematch is won by attacking.
        playUntil("the chapter-5 fight", () -> battle() != null && stage() == 5);
        assertEquals(0, player().getExp());
        assertEquals(0, player().getCoins());
        assertTune("fight");
        // The icons stand in a row (right/6, left/4), the targets in a column (down/8, up/2), as the hints say.
        GameScene menu = waitFor(WarMenu.warMenuId, 20000);
        press(RIGHT);
        assertEquals(1, field(menu, "selectedIndex"));
        press('4');
        assertEquals(0, field(menu, "selectedIndex"));
        press(FIRE);
        GameScene arrow = waitFor(ArrowSelector.MENU_ID, 5000);
        press('8');
        assertEquals(1, field(arrow, "selectedIndex"));
        press(UP);
        assertEquals(0, field(arrow, "selectedIndex"));
        playUntil("the fight's end", () -> battle() == null);
        assertTune("main");
        // Four level-1 monsters give 5 experience each; each one drops 20 coins or none.
        assertEquals(20, player().getExp());
        // Four drops of 0 or 20 coins give a multiple of 20 from 0 to 80.
        assertTrue(player().getCoins() % 20 == 0 && player().getCoins() <= 80);
        assertEquals(1, player().getLevel());
    }

    @Test
    public void b_escapeReturnsToTheMap() throws Exception {
        // Stage 15 is when the hero first walks freely, after the equipment handover in the
        // village home.
        playUntil("the hero under control", () -> stage() == 15 && map() != null && map().active);
        // Scenes are opened on the game thread, with entryIndex set first so 小草坪 uses entry 1.
        onGameThread(() -> {
            StoryScene.entryIndex = 1;
            game.openScene("小草坪", game.stateManager);
        });
        walkIntoAnEncounter();
        int exp = player().getExp();
        while (battle() != null) {
            GameScene menu = game.stateManager.getAt(WarMenu.warMenuId);
            if (menu != null && menu.active) {
                // Escaping relies on the icon reached by two LEFT presses from the menu's starting
                // selection.
                press(LEFT);
                press(LEFT);
            }
            press(FIRE);
        }
        waitUntil("the map back", 5000, () -> map() != null && map().active);
        assertEquals("小草坪", map().mapName);
        assertTrue(player().getHp() > 0);
        // An escape gives no experience.
        assertEquals(exp, player().getExp());
    }

    @Test
    public void c_lostBattleOffersTheReviveThenEndsInTheGameOverPage() throws Exception {
        // A party at 1 HP loses the next encounter; a lucky win just walks into another one.
        player().setHp(1);
        for (int i = 0; i < player().getPartners().length; i++) {
            player().getPartners()[i].setHp(1);
        }
        // Gives up after five encounters, in case each one is won.
        for (int n = 0; !active("ReLife".hashCode()); n++) {
            assertTrue("no lost battle", n < 5);
            walkIntoAnEncounter();
            playUntil("the battle's end", () -> active("ReLife".hashCode()) || battle() == null);
        }
        press('5');
        waitUntil("the pay form", 10000, () -> display().getCurrent() instanceof Form);
        command("确定");
        // The unpaid answer is a non-empty second form item, with only 返回 left as a command.
        waitUntil("the unpaid answer", 10000, () -> ((Form) display().getCurrent()).size() > 1
                && ((Form) display().getCurrent()).get(1).toString().length() > 0 && hasCommand("返回") && !hasCommand("确定"));
        command("返回");
        GameScene page = waitFor("GameOver".hashCode(), 10000);
        // The page must still be active after a second, not just shown for a moment.
        Thread.sleep(1000);
        assertTrue(page.active);
        assertTune("fail");
        press('1');
        waitFor(MainInterfaceScreen.screenId, 10000);
        // Going back to the title clears the game data.
        assertNull(StoryScene.gameData);
    }

    @Test
    public void d_normalAttackDealsSpiritLessAgilityAtLeastOneAndCritsDouble() {
        // A level-1 monster: spirit (attack 25 + intellect 15) / 2 = 20, agility 12 / 2, dexterity 8.
        Combatant monster = monster("怪物A");
        Combatant hood = new Partner(4, "小红帽");
        assertEquals(20, monster.getSpirit());
        // Dexterity 8 over 10..19 adds nothing; equal dexterity leaves a crit only on a roll of 0.
        int damage = hit(monster, monster("怪物B"));
        // 20 - 12 / 2 = 14, or 28 on a crit.
        assertTrue(damage == 14 || damage == 28);
        // Against the partner's agility 5 / 2: 20 - 2.
        damage = hit(monster, hood);
        assertTrue(damage == 18 || damage == 36);
        // Agility above the attack leaves 1, which never crits.
        monster.setBaseAgility(100);
        for (int i = 0; i < 20; i++) {
            assertEquals(1, hit(hood, monster));
        }
        // Dexterity 150 against 8 always crits: 2 * (20 + 150 / (10..19) - 6), even, 42..58.
        Combatant sharp = monster("怪物C");
        sharp.setBaseDexterity(150);
        for (int i = 0; i < 20; i++) {
            Combatant target = monster("怪物D");
            // HP 100 absorbs the largest hit of 58, so the HP lost equals the full damage.
            target.setBaseMaxHp(100);
            target.setHp(100);
            damage = hit(sharp, target);
            assertTrue("damage " + damage, damage % 2 == 0 && damage >= 42 && damage <= 58);
        }
    }

    @Test
    public void e_experienceGrowsOneLevelAtATime() {
        Combatant hood = new Partner(4, "小红帽");
        assertEquals(1, hood.getLevel());
        // Level 1 needs 20 * 1 + 1 + 20 = 41.
        hood.setExp(40);
        assertEquals(0, hood.levelUpWithExp());
        assertEquals(1, hood.getLevel());
        // HP is lowered first, so the check below shows that a level-up refills it.
        hood.setHp(10);
        // A win's experience is capped at the next level's need, so one win gives one level.
        hood.setExp(500);
        assertEquals(41, hood.getExp());
        assertEquals(1, hood.levelUpWithExp());
        assertEquals(2, hood.getLevel());
        assertEquals(0, hood.getExp());
        // Level 2 grows HP and MP by 15 % and refills them: 75 to 86, 40 to 46.
        assertEquals(86, hood.getMaxHp());
        assertEquals(86, hood.getHp());
        assertEquals(46, hood.getMp());
        assertEquals(62, hood.getExpToNext());
    }

    @Test
    public void f_aGroupItemHealsEveryMemberByItsOwnShare() {
        PlayerData hero = new PlayerData(1);
        Combatant hood = hero.getPartners()[0];
        hood.setState(1);
        hero.setHp(1);
        hood.setHp(1);
        Consumable cake = (Consumable) new Consumable().createFromId("小姜饼");
        hero.getBag().add(cake);
        // The partner stands first among the targets; each gets 25 % of its own HP: 80 and 75.
        ItemUser.useItem(hood, (Consumable) hero.getBag().elementAt(0), hero);
        assertEquals(1 + 20, hero.getHp());
        // 25 % of 75 is 18.75, which is truncated to 18.
        assertEquals(1 + 18, hood.getHp());
    }

    @Test
    public void g_aRevivedScaleGoesBackWithoutGainingTheEquipment() {
        Combatant hood = new Partner(4, "小红帽");
        hood.getEquips()[0] = (Equipment) new Equipment().findByName("竹篮子");
        int[] before = stats(hood);
        hood.setScale(2);
        // The base HP 75 doubles, but the equipment's life is added only once.
        assertEquals(2 * 75 + hood.getEquips()[0].getLife(), hood.getMaxHp());
        hood.setScale(1);
        // The arrays are compared as strings, so a failure prints all nine values.
        assertEquals(java.util.Arrays.toString(before), java.util.Arrays.toString(stats(hood)));
    }

    private static int[] stats(Combatant m) {
        return new int[] {m.getMaxHp(), m.getMaxMp(), m.getAttack(), m.getStrength(), m.getIntellect(),
                m.getDexterity(), m.getAgility(), m.getCritical(), m.getEvade()};
    }

    @Test
    public void h_theItemListOfAPartyWithNothingToUseHidesCleanly() {
        new ItemListPage(new PlayerData(8)).onRemove();
    }

    private static Combatant monster(String name) {
        return new Combatant(32, name, 1) {
        };
    }

    private static UnitView place(Combatant unit) {
        // The first place built also loads the shared cast sprite.
        UnitView place = new UnitView(0, 0);
        place.setUnit(unit);
        return place;
    }

    /** Hits the defender once with a normal attack and returns the HP it lost. */
    private static int hit(Combatant attacker, Combatant defender) {
        UnitView[] target = {place(defender)};
        int hp = defender.getHp();
        new NormalAttack().applyToTargets(place(attacker), target);
        // The number shown over the unit must equal the HP it really lost.
        assertEquals("the number shown", hp - defender.getHp(), target[0].hpChange);
        return hp - defender.getHp();
    }

    private static void assertTune(String name) throws Exception {
        waitUntil("the " + name + " tune", 5000, () -> MainInterfaceScreen.bgm.tag == name.hashCode());
        // The tune must be playing, not just selected.
        assertEquals(Player.STARTED, ((Player) field(MainInterfaceScreen.bgm, "player")).getState());
    }

    private static GameScene battle() {
        return game.stateManager.getAt("CurrentWar".hashCode());
    }

    /** Presses the action key, as a player reading through dialogs and attacking does. */
    private static void playUntil(String what, Check check) throws Exception {
        // Long story runs are given up to three minutes.
        long end = System.currentTimeMillis() + 180000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            press(FIRE);
        }
    }

    /** Walks up and down on the map until a random encounter starts. */
    private static void walkIntoAnEncounter() throws Exception {
        waitUntil("the map", 10000, () -> map() != null && map().active);
        for (int i = 0; battle() == null; i++) {
            assertTrue("no encounter", i < 40);
            // Alternating LEFT and RIGHT holds keep the hero near where it started. The test fails
            // after 40 holds.
            hold(i % 2 == 0 ? LEFT : RIGHT, 400);
        }
        waitUntil("the battle menu", 20000, () -> active(WarMenu.warMenuId));
    }
}
