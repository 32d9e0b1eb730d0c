/*
 * Runs one combat turn for the active unit and then animates its result through a frame-driven
 * state machine. For a side-0 unit, executeTurn picks a random living party member and an attack
 * or special skill. Otherwise it first auto-uses potions by how much HP and MP are missing, then
 * loops through the battle menu and its sub-menus until an action is chosen. Each action sets
 * state, targets and currentSkill, which paint reads on every frame after runLoop starts. State 2
 * leads to 8, which calls stopLoop, and executeTurn then returns whether the escape succeeded.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 战斗行动面板：处理玩家的战斗指令选择和电脑控制单位的自动攻击，并绘制行动的动画与提示。
 */
public final class BattleActionPanel extends GameScene
{
    // ---------- 面板常量 ----------
    public static final int warActionId = "warAction".hashCode();

    // ---------- 状态 ----------
    private int state = -1;

    // ---------- 单位 ----------
    private UnitView[] monsters;
    /**
     * Read only through aliveMembers and the fixed four-slot scans, which skip status 2 members.
     */
    private UnitView[] party;
    /**
     * Side 0 takes the automatic attack branch of executeTurn and chooses its target from party.
     * Any other side goes through the menu branch.
     */
    private UnitView activeUnit;

    // ---------- 战斗环境 ----------
    private PlayerData battleContext;

    // ---------- 行动 ----------
    private UnitView[] targets;
    private Skill currentSkill;       // 本次选择的技能

    // ---------- 精灵 ----------
    private static AnimatedSprite fightSprite;

    // ---------- 标志位 ----------
    private boolean escaped = false;
    /**
     * When set, each command's first use shows hint popups, and the skill and transform commands
     * are replaced by messages.
     */
    private boolean tutorialMode;

    // ---------- 提示 ----------
    private static boolean hintIntroShown = true;
    /**
     * These hint flags are static and start true. Each is cleared after its hint is shown once, so
     * the hints do not return for later panels.
     */
    private static boolean hintAttackShown = true;
    private static boolean hintSkillShown = true;
    private static boolean hintShopShown = true;
    private static boolean hintEscapeShown = true;
    private static boolean hintTransformShown = true;

    // ---------- 计数 ----------
    private int frameCounter = 0;

    // ---------- 战斗画面节点 ----------
    private AnimatedSprite transformEffect;

    // 特殊单位的攻击计数，每第3次攻击有几率改用自身技能
    private static int attackCounter = 1;
    private Skill syncEffect = null; // 自动使用药品后播放的效果

    /**
     * Set only when a potion is auto-used, and drawn in red by state 9. The power message is drawn
     * one font line below it.
     */
    private String vitalityUseMessage;
    private String powerUseMessage;

    /**
     * Holds the names of auto-used items whose quantity reached 0. If it is not empty, two more
     * lines are appended and the list is shown in a tips popup before the menu.
     */
    private Vector messageLog;
    /**
     * Half the screen size, found with a right shift. All the centred battle messages are anchored
     * at this point.
     */
    private int centerX;
    private int centerY;

    /**
     * 加载战斗界面的精灵资源。
     */
    public static void loadResources()
    {
        // The sprite is static and shared by every panel, WarMenu and ArrowSelector built here, so
        // it must be loaded before executeTurn runs.
        fightSprite = ResourceLoader.loadSprite(
            "/fightHead", "zhandoujiemian.sprite", "zhandoukuang.png");
    }

    /**
     * Releases the shared sprite and nulls it, so loadResources must run again before the next
     * battle uses it.
     */
    public static void releaseResources()
    {
        fightSprite.release();
        fightSprite = null;
    }

    /**
     * Stores the battle references without copying them. state starts at -1, which no case in
     * paint handles, so nothing is drawn until executeTurn sets a state.
     */
    public BattleActionPanel(UnitView[] monsters, UnitView[] party, UnitView activeUnit, PlayerData battleContext, boolean tutorialMode, boolean flag)
    {
        super(warActionId);
        this.frameCounter = 0;
        this.messageLog = new Vector();
        this.centerX = Screen.width >> 1;
        this.centerY = Screen.height >> 1;

        this.monsters = monsters;
        this.party = party;
        this.activeUnit = activeUnit;
        this.battleContext = battleContext;
        this.tutorialMode = tutorialMode;
    }

    /**
     * 收集状态不为2的成员，返回新数组。
     */
    private static UnitView[] aliveMembers(UnitView[] units)
    {
        // Uses two passes, one to size the array and one to fill it, so the order is kept and the
        // result is exactly as long as needed. If every unit has status 2, it returns an empty
        // array.
        int count = 0;
        for (int i = 0; i < units.length; i++)
        {
            if (units[i].status != 2)
                ++count;
        }
        UnitView[] alive = new UnitView[count];
        int idx = 0;
        for (int i = 0; i < units.length; i++)
        {
            if (units[i].status != 2)
            {
                alive[idx++] = units[i];
            }
        }
        return alive;
    }

    /**
     * Chooses this unit's action and then runs the frame loop until paint stops it. It returns
     * true only when escape state 3 finished its message frames.
     */
    public final boolean executeTurn()
    {
        // Side-0 branch: it takes no input and always ends in state 1 with a single party target.
        if (activeUnit.side == 0)
        {
            int count = 0;
            // Exactly four party slots are scanned, so party must hold at least 4 entries.
            for (int i = 0; i < 4; i++)
                if (party[i].status != 2 && party[i].unit.getHp() > 0) ++count;
            // The roll is matched against positions 0..count-1 among the living party members. If
            // no roll matches, targets keeps its value from the last turn.
            int target = RandomUtil.randomRange(0, count);
            int idx = 0;
            for (int i = 0; i < 4; i++)
            {
                if (party[i].status != 2 && party[i].unit.getHp() > 0)
                {
                    if (idx == target) {this.targets = new UnitView[1]; this.targets[0] = party[i]; break;}
                    ++idx;
                }
            }
            this.currentSkill = Skill.findSkill("普通攻击");
            // Short-circuit evaluation means attackCounter, which is static and shared by all
            // panels, only advances for type 0x40 units. After that, every third advance gets one
            // more random roll.
            if (activeUnit.unit.getType() == 0x40 && ++attackCounter % 3 == 0 && RandomUtil.randomRange(1, 3) == 2)
            {
                // For the unit named 皇后, the skill index follows the parity of a counter that is a
                // multiple of 3. For example, 3 gives index 1 and 6 gives index 0, so that unit
                // needs at least two skills.
                if (!activeUnit.unit.getName().equals("皇后")) this.currentSkill = (Skill)activeUnit.unit.getSkills().elementAt(0);
                else this.currentSkill = (Skill)activeUnit.unit.getSkills().elementAt(attackCounter % 2);
            }
            // The chosen skill is reset before its animation starts in state 1.
            this.currentSkill.reset(); this.state = 1;
        }
        else
        {
            // The same bag Vector is searched by the auto-potion, transform and item commands
            // below.
            Vector itemList = this.battleContext.getBag();
            if (activeUnit.unit.getHp() > 0)
            {
                
                vitalityUseMessage = "";
                powerUseMessage = "";
                messageLog.clear();
                // Lost HP and MP are compared with integer percentages. For example, with maxHp
                // 200 and hp 90, the loss of 110 is over 100, so a large bottle is tried. With hp
                // 130, the loss of 70 is over 60, so a small one is tried.
                int lostHp = activeUnit.unit.getMaxHp() - activeUnit.unit.getHp();
                int lostMp = activeUnit.unit.getMaxMp() - activeUnit.unit.getMp();
                int k;
                // Only one HP potion is tried, the large one above 50% or the small one above 30%.
                // Only the first matching bag entry is used, because setting k to the size ends
                // the loop.
                if (lostHp > activeUnit.unit.getMaxHp() * 50 / 100)
                {
                    for (k = 0; k < itemList.size(); k++)
                    {
                        Item item;
                        if ((item = (Item)itemList.elementAt(k)).getName().equals("大活力瓶"))
                        {
                            // If the use left the quantity at 0, the item's name is logged.
                            // syncEffect is looked up only once, so using both an HP and an MP
                            // item still plays one effect.
                            ItemUser.useItem(activeUnit.unit, (Consumable)item, battleContext); vitalityUseMessage = "大活力瓶自动使用"; if (item.getQuantity() == 0) messageLog.add(item.getName()); if (syncEffect == null) syncEffect = Skill.findSkill("心心相映"); k = itemList.size();
                        }
                    }
                }
                else if (lostHp > activeUnit.unit.getMaxHp() * 30 / 100)
                {
                    for (k = 0; k < itemList.size(); k++)
                    {
                        Item item;
                        if ((item = (Item)itemList.elementAt(k)).getName().equals("小活力瓶"))
                        {
                            ItemUser.useItem(activeUnit.unit, (Consumable)item, battleContext); vitalityUseMessage = "小活力瓶自动使用"; if (item.getQuantity() == 0) messageLog.add(item.getName()); if (syncEffect == null) syncEffect = Skill.findSkill("心心相映"); k = itemList.size();
                        }
                    }
                }
                // The MP check is separate from the HP check, so one turn can use one HP item and
                // one MP item.
                if (lostMp > activeUnit.unit.getMaxMp() * 50 / 100)
                {
                    for (k = 0; k < itemList.size(); k++)
                    {
                        Item item;
                        if ((item = (Item)itemList.elementAt(k)).getName().equals("大精力剂"))
                        {
                            ItemUser.useItem(activeUnit.unit, (Consumable)item, battleContext); powerUseMessage = "大精力剂自动使用"; if (item.getQuantity() == 0) messageLog.add(item.getName()); if (syncEffect == null) syncEffect = Skill.findSkill("心心相映"); k = itemList.size();
                        }
                    }
                }
                else if (lostMp > activeUnit.unit.getMaxMp() * 30 / 100)
                {
                    for (k = 0; k < itemList.size(); k++)
                    {
                        Item item;
                        if ((item = (Item)itemList.elementAt(k)).getName().equals("小精力剂"))
                        {
                            ItemUser.useItem(activeUnit.unit, (Consumable)item, battleContext); powerUseMessage = "小精力剂自动使用"; if (item.getQuantity() == 0) messageLog.add(item.getName()); if (syncEffect == null) syncEffect = Skill.findSkill("心心相映"); k = itemList.size();
                        }
                    }
                }
                if (messageLog.size() != 0)
                {
                    messageLog.add("已经耗尽");
                    messageLog.add("注意补充");
                }
                // State 11 plays the sync effect and then shows the potion messages in state 9.
                if (syncEffect != null) this.state = 11;
            }
            // The menu loop repeats until a branch sets loop to false. A cancelled menu (-1),
            // failed checks and the shop all return to the battle menu without using the turn.
            boolean loop = true;
            while (loop)
            {
                if (tutorialMode && hintIntroShown)
                {
                    showMessage("本场属于教学战斗，你可以尝试各种操作");
                    showMessage("使用【左、右、4、6】键选择：攻击、技能、道具、逃跑、商城指令");
                    hintIntroShown = false;
                }
                // Each sub-screen follows the same pattern: it is added to screen, its result is
                // read, and then it is removed by id.
                if (messageLog.size() != 0)
                {
                    GameTipsPopup popup = new GameTipsPopup();
                    screen.add(popup);
                    popup.setTexts(messageLog);
                    screen.removeById(GameTipsPopup.GAME_TIPS_ID);
                }
                WarMenu panel = new WarMenu(fightSprite, activeUnit, battleContext);
                screen.add(panel);
                int choice = panel.getSelection();
                screen.removeById(WarMenu.warMenuId);
                if (choice != -1)
                {
                    if (choice == 0)
                    {
                        if (tutorialMode && hintAttackShown)
                        {
                            showMessage("使用【上、下、2、8】键选择攻击对象。使用【左软键、5键】确认攻击对象");
                            hintAttackShown = false;
                        }
                        // Only monsters that do not have status 2 can be picked. The picked index
                        // refers to this filtered array, not to monsters.
                        UnitView[] candidates = aliveMembers(monsters);
                        ArrowSelector selector = new ArrowSelector(candidates, fightSprite, activeUnit);
                        screen.add(selector);
                        int picked = selector.getSelection();
                        screen.removeById(ArrowSelector.MENU_ID);
                        if (picked != -1)
                        {
                            this.targets = new UnitView[1]; this.targets[0] = candidates[picked];
                            this.currentSkill = Skill.findSkill("普通攻击");
                            this.currentSkill.reset(); this.state = 1; loop = false;
                        }
                    }
                    else if (choice == 1)
                    {
                        Skill selectedSkill = null;
                        if (tutorialMode && hintSkillShown)
                        {
                            showMessage("技能提示：红色：魔法值不足绿色：可以正常使用。现在还不会任何技能");
                            hintSkillShown = false;
                        }
                        if (tutorialMode)
                        {
                            showMessage("当前角色不会任何技能。");
                        }
                        else
                        {
                            SkillMenu skillMenu = new SkillMenu(activeUnit.unit);
                            screen.add(skillMenu);
                            selectedSkill = skillMenu.getSelectedSkill();
                            screen.removeById(skillMenu.tag);
                            // A null selection falls through, so the loop shows the battle menu
                            // again.
                            if (selectedSkill != null)
                            {
                                // If the skill costs more MP than the unit has, the player gets a
                                // message and returns to the menu. No turn is used.
                                if (selectedSkill.getMpCost(activeUnit.unit) > activeUnit.unit.getMp())
                                {
                                    showMessage(activeUnit.unit.getName() + "的魔法值不足。");
                                    continue;
                                }
                                this.currentSkill = selectedSkill; this.currentSkill.reset();
                                UnitView[] candidates = null;
                                // For a side-1 unit, target type 0 draws candidates from monsters,
                                // and any other target type draws them from party. For a side-0
                                // unit the two sides are swapped.
                                int targetType = currentSkill.getTargetType();
                                if (targetType == 0)
                                {
                                    if (activeUnit.side == 1) candidates = aliveMembers(monsters);
                                    else candidates = aliveMembers(party);
                                }
                                else if (activeUnit.side == 0) candidates = aliveMembers(monsters);
                                else candidates = aliveMembers(party);
                                // Type 1 skills target every candidate without a selector. Setting
                                // loop to false before continue makes the while test fail and
                                // leave the loop.
                                if (currentSkill.getType() == 1) {this.targets = candidates; this.state = 1; loop = false; continue;}
                                ArrowSelector selector = new ArrowSelector(candidates, fightSprite, activeUnit);
                                screen.add(selector);
                                int picked = selector.getSelection();
                                screen.removeById(ArrowSelector.MENU_ID);
                                if (picked != -1) {this.targets = new UnitView[1]; this.targets[0] = candidates[picked]; this.state = 1; loop = false;}
                            }
                        }
                    }
                    else if (choice == 2)
                    {
                        if (tutorialMode && hintTransformShown)
                        {
                            showMessage("拥有变身石主角可以变身成为安徒生或某神秘人物，变身神秘人物需要特殊剧情触发。变身后能力所有能力翻倍。");
                            showMessage("现在没有变身石。");
                            hintTransformShown = false;
                        }
                        else if (tutorialMode)
                        {
                            showMessage("现在没有变身石。");
                        }
                        else
                        {
                            Item transformItem = null;
                            int n = 0;
                            // The item is assigned before its name is compared and cleared when it
                            // does not match. When n reaches the size, the test stops before
                            // assigning, so transformItem is non-null only if 变身石 was found.
                            while (n < itemList.size() && !(transformItem = (Item)itemList.elementAt(n)).getName().equals("变身石"))
                            {
                                transformItem = null;
                                n++;
                            }
                            if (transformItem != null)
                            {
                                if (!battleContext.isWarMode())
                                {
                                    battleContext.getBag().consume(transformItem);
                                    // The second argument passed to setWarMode is false only when
                                    // the second partner's state is 1.
                                    if (battleContext.getPartners()[1].getState() == 1) battleContext.setWarMode(true, false);
                                    else battleContext.setWarMode(true, true);
                                    // A new effect sprite is loaded for each transformation and
                                    // placed at the unit. State 10 plays it until its last frame.
                                    transformEffect = ResourceLoader.loadSprite(
                                        "/skills", "change.sprite", "change.png");
                                    transformEffect.setPosition(activeUnit.posX, activeUnit.posY);
                                    this.state = 10; loop = false;
                                }
                                else
                                {
                                    showMessage("主角处于变身状态，不能再次变身。");
                                }
                            }
                            else
                            {
                                showMessage("变身石用完，请到商城中购买。");
                            }
                        }
                    }
                    else if (choice == 3)
                    {
                        // The scan stops at the first item of kind 5, 6 or 7 that is not 变身石, so
                        // count is only 0 or 1 and works as a flag.
                        int count = 0;
                        int n1 = 0;
                        while (n1 < itemList.size())
                        {
                            int kind;
                            Item itemObj;
                            if (!(itemObj = (Item)itemList.elementAt(n1)).getName().equals("变身石")
                                && ((kind = itemObj.getKind()) == 5 || kind == 6 || kind == 7))
                            {
                                count++; break;
                            }
                            n1++;
                        }
                        if (count == 0)
                        {
                            showMessage("背包中没有可以在战斗中使用的道具。");
                            continue;
                        }
                        ItemListPage page = new ItemListPage(battleContext);
                        screen.add(page);
                        Item item = page.getSelectedItem();
                        screen.removeById(page.tag);
                        if (item != null)
                        {
                            // The shared medicine skill is reset and given a type for each use.
                            // Its type decides both the target set and whether a selector is
                            // shown.
                            UseMedicineSkill skill = (UseMedicineSkill)Skill.findSkill("使用药品");
                            this.currentSkill = skill; this.currentSkill.reset();
                            int kind = item.getKind();
                            // Type 6 items run the medicine skill as type 1; every other type uses
                            // type 0.
                            if (kind == 6) skill.setType(1);
                            else skill.setType(0);
                            // Candidates are chosen by target type and side, using the same rule
                            // as the skill command.
                            UnitView[] candidates = null;
                            int targetType = currentSkill.getTargetType();
                            if (targetType == 0)
                            {
                                if (activeUnit.side == 1) candidates = aliveMembers(monsters);
                                else candidates = aliveMembers(party);
                            }
                            else if (activeUnit.side == 0) candidates = aliveMembers(monsters);
                            else candidates = aliveMembers(party);
                            if (currentSkill.getType() == 1)
                            {
                                this.targets = candidates;
                                for (int n2 = 0; n2 < targets.length; n2++)
                                {
                                    // Each candidate's current HP and MP are stored first, so that
                                    // after the item is used these fields hold the change. For
                                    // example, HP going from 40 to 90 leaves hpChange at 50.
                                    targets[n2].hpChange = targets[n2].unit.getHp();
                                    targets[n2].mpChange = targets[n2].unit.getMp();
                                }
                                // The item is applied once, through the first candidate's unit,
                                // but the change is recorded for every candidate. This path needs
                                // at least one candidate.
                                ItemUser.useItem(targets[0].unit, (Consumable)item, battleContext);
                                for (int n2 = 0; n2 < targets.length; n2++)
                                {
                                    targets[n2].hpChange = targets[n2].unit.getHp() - targets[n2].hpChange;
                                    targets[n2].mpChange = targets[n2].unit.getMp() - targets[n2].mpChange;
                                }
                                this.state = 1; loop = false;
                                continue;
                            }
                            ArrowSelector selector = new ArrowSelector(candidates, fightSprite, activeUnit);
                            screen.add(selector);
                            int picked = selector.getSelection();
                            screen.removeById(ArrowSelector.MENU_ID);
                            if (picked != -1)
                            {
                                // For a single target, the same before-and-after record gives the
                                // HP and MP change caused by the item.
                                this.targets = new UnitView[1]; this.targets[0] = candidates[picked];
                                targets[0].hpChange = targets[0].unit.getHp();
                                targets[0].mpChange = targets[0].unit.getMp();
                                ItemUser.useItem(targets[0].unit, (Consumable)item, battleContext);
                                targets[0].hpChange = targets[0].unit.getHp() - targets[0].hpChange;
                                targets[0].mpChange = targets[0].unit.getMp() - targets[0].mpChange;
                                this.state = 1; loop = false;
                            }
                        }
                    }
                    else if (choice == 4)
                    {
                        if (tutorialMode && hintEscapeShown)
                        {
                            showMessage("逃跑可以使你有几率逃离战斗。逃跑失败消耗一回合。特殊战斗不可以逃跑。");
                            hintEscapeShown = false;
                        }
                        // frameCounter is reset because states 3, 4 and 5 use it to count their
                        // message frames.
                        this.frameCounter = 0; this.escaped = false;
                        // Escape is allowed only when BattleScreen.escapeAllowed is set. A roll of 0
                        // leads to state 3 (success); any other roll leads to state 4 (failure).
                        if (BattleScreen.escapeAllowed)
                        {
                            int roll;
                            if ((roll = RandomUtil.randomRange(0, 2)) == 0) this.state = 3;
                            else this.state = 4;
                            loop = false;
                        }
                        else
                        {
                            this.state = 5; loop = false;
                        }
                    }
                    else if (choice == 5)
                    {
                        if (tutorialMode && hintShopShown)
                        {
                            showMessage("没有带足够的药水可以在战斗商店中直接购买。不消耗战斗回合数。");
                            hintShopShown = false;
                        }
                        // The shop runs its own loop inside the battle. Afterwards, continue shows
                        // the menu again, so buying does not use the turn.
                        TitleMenu shop = new TitleMenu(true, null);
                        screen.add(shop);
                        shop.addPage(new DrugShopPage(shop, battleContext));
                        shop.runLoop();
                        screen.removeById(shop.tag);
                        continue;
                    }
                }
            }
        }
        runLoop();
        return escaped;
    }

    /**
     * Called once per frame while runLoop runs, and it advances state. Every path ends at state 2,
     * then 8, which stops the loop.
     */
    public final void paint(Graphics graphics)
    {
        switch (state)
        {
            // The skill draws and advances itself each frame with the chosen targets, until it
            // reports that it is finished.
            case 1:
                currentSkill.advance(graphics, activeUnit, targets);
                if (currentSkill.isFinished()) state = 2;
                break;
            // For side 0, HP is read for the living party slots and the result is not used. Then
            // the turn moves on to stopping.
            case 2:
                if (activeUnit.side == 0)
                {
                    for (int i = 0; i < 4; i++)
                        if (party[i].status != 2 && party[i].unit != null) party[i].unit.getHp();
                }
                state = 8;
                break;
            // The message is drawn for frames 0 through 20, then the turn ends. Anchor 17 is
            // HCENTER|TOP in MIDP Graphics, so the text is centred horizontally on centerX.
            case 3:
                if (frameCounter > 20) {state = 2; escaped = true;}
                else {graphics.setColor(0x000000); graphics.drawString("-= 逃跑成功 =-", centerX, centerY, 17); frameCounter++;}
                break;
            case 4:
                if (frameCounter > 20) {state = 2; escaped = false;}
                else {graphics.setColor(0x000000); graphics.drawString("-= 逃跑失败 =-", centerX, centerY, 17); frameCounter++;}
                break;
            case 5:
                if (frameCounter > 20) {state = 2; escaped = false;}
                else {graphics.setColor(0x000000); graphics.drawString("-= 不能逃跑 =-", centerX, centerY, 17); frameCounter++;}
                break;
            // stopLoop ends runLoop, so executeTurn can return escaped.
            case 8:
                stopLoop();
                break;
            // Potion messages stay for 36 frames, longer than the 21 frames of the escape
            // messages.
            case 9:
                if (frameCounter > 35) {state = 2; escaped = false;}
                else {graphics.setColor(0xF90723); graphics.drawString(vitalityUseMessage, centerX, centerY, 17); graphics.drawString(powerUseMessage, centerX, centerY + Screen.fontHeight, 17); frameCounter++;}
                break;
            // The transformation ends when the frame index reaches getFrameCount() - 1.
            case 10:
                transformEffect.paint(graphics, 0, 0);
                transformEffect.nextFrame();
                if (transformEffect.getFrame() == transformEffect.getFrameCount() - 1) state = 2;
                break;
            // Exceptions from drawing are caught and ignored, so a failed draw still lets the
            // effect finish. After that the skill is reset and cleared, so the next auto-use looks
            // it up again.
            case 11:
                try {syncEffect.draw(graphics, activeUnit.posX, activeUnit.posY);} catch (Exception exception) {}
                if (syncEffect.isFinished()) {syncEffect.reset(); syncEffect = null; state = 9;}
        }
    }

    /**
     * Shows one tip using the same add, set and remove pattern as the menus.
     */
    private void showMessage(String msg)
    {
        GameTipsPopup popup = new GameTipsPopup();
        screen.add(popup);
        popup.setText(msg);
        screen.removeById(popup.tag);
    }

    /**
     * These handlers are empty, so this panel does nothing itself with key events.
     */
    public final void onKeyPressed() {}

    public final void onKeyHeld() {}

    public final void onKeyReleased() {}

    public final void onRemove() {}
}
