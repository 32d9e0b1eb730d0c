/*
 * Runs one map scene that, in chapter stages 24 and 25, hands control from the hero to the second
 * partner. update loads the map, creates the girl sprite and sets up partner two. runEvents then
 * takes the hero's sprite out of the entity list, places both sprites and puts the partner under
 * key control. From then on onKeyHeld walks that partner and counts encounter steps. Zones lead to
 * other scenes, but zone 1 keeps the player here during stage 24.
 */
package unnamed;

// Big room map scene
public final class GirlRoomScene extends StoryScene {

    private MovingSprite girl;

    public GirlRoomScene(com.easy.fairytale.main.FairyTaleGame game) {
        this.game = game;
    }

    public final void runEvents() {
        super.runEvents();
        switch (currentChapter.getStage()) {
            default:
                break;
            case 24:
            case 25:
                // Switch control to the second partner
                setCurrentUnit(gameData.getPartners()[1].getMapSprite());
                // Focus and control both go to partner index 1, so the camera follows the same
                // sprite the keys will move.
                owner.setFocusTarget(gameData.getPartners()[1].getMapSprite());
                currentChapter.description = "按9键就可以飞出大房间，需要在商城里购买飞毯";
                // The hero's map sprite leaves the entity list here, and onKeyHeld removes it
                // again on every held key.
                owner.entities.removeElement(gameData.getMapSprite());
                this.minEncounterSteps = 1;
                this.maxEncounterSteps = 4;
                // Random encounters now come after a step count drawn between the bounds 1 and 4,
                // so fights come far more often on this map.
                this.nextEncounterSteps = RandomUtil.randomRange(this.minEncounterSteps, this.maxEncounterSteps);
                // The owner view is hidden while the dialog and the message are shown and made
                // visible again afterwards, the same pattern used in onAction and onEnterZone.
                owner.setVisible(false);
                setCurrentUnit(gameData.getPartners()[1].getMapSprite());
                girl.setFrame(0);
                girl.setPosition(269, 292);
                gameData.getPartners()[1].getMapSprite().setFrame(1);
                gameData.getPartners()[1].getMapSprite().setPosition(267, 257);
                owner.entities.addElement(girl);
                owner.entities.addElement(gameData.getPartners()[1].getMapSprite());
                showDialog(-1, "侍女", "公主你要小心啊，如果你想快速离开这里，别忘了商城里还有飞毯呢，按9键就可以飞出大房间！",
                        stepCount, true);
                // Setting state 25 ends the script, and onKeyHeld() then drives the partner.
                currentChapter.setStage(25);
                showMessage("商城中有飞毯，可穿越怪物密集区域，不触发战斗");
                owner.setVisible(true);
                break;
        }
    }

    public final void onKeyHeld() {
        if (this.currentChapter.getStage() == 25) {
            this.moveUnitByKey(gameData.getPartners()[1].getMapSprite());
            this.countEncounterStep();
            gameData.getPartners()[1].getMapSprite().setFrame(0);
            // Removal is repeated on every tick and any exception from it is ignored, so the
            // hero's sprite stays out while the partner walks.
            try {
                owner.entities.removeElement(gameData.getMapSprite());
            } catch (Exception ex) {
            }
        } else {
            super.onKeyHeld();
        }
    }

    // Load the big room map
    public final void update() {
        super.update();
        owner.loadMapFile("/combinmap", "daFangJian.map");
        owner.mapName = "大房间";
        monsterNames.addElement("卫兵");

        switch (currentChapter.getStage()) {
            default:
                break;
            case 24:
            case 25:
                // The girl sprite and second partner are created only in these states; in other
                // states onAction compares with a null girl.
                girl = new MovingSprite(loadSprite("/npc/girl.sprite", "/npc/girl.png"));
                gameData.initPartnerTwo();
                break;
        }
        // Set only after the map and the stage-dependent sprites exist, so loading ends with the
        // scene fully built.
        LoadingScreen.loaded = true;
    }

    
    public final void onAction(Entity entity) {
        super.onAction(entity);

        // Talking to the girl repeats the hint about key 9, with the owner view hidden while the
        // dialog runs.
        if (entity.equals(girl)) {
            owner.setVisible(false);
            showDialog(-1, "侍女", "按9键就可以飞出大房间！", this.stepCount, true);
            owner.setVisible(true);
        } 
    }

    // Zone entered by the walker
    public final void onEnterZone(int zone) {
        switch (zone) {
            case 0:
                this.entryIndex = 0;
                // entryIndex is set to 0 before each scene switch; Maze10Scene's zone 0 opens a
                // scene by this map's name, which leads back here.
                this.game.openScene("迷宫10", owner.screen);
                return;
            case 2:
                this.entryIndex = 0;
                this.game.openScene("城墙", owner.screen);
                return;
            case 1:
                // During stage 24, zone 1 is not an exit: the second partner is put back at the
                // zone's center and character 2 speaks, which keeps the player on this map.
                if (this.currentChapter.getStage() == 24) {
                    gameData.getPartners()[1].getMapSprite().setPosition(owner.zoneCenterX(1), owner.zoneCenterY(1));
                    owner.setVisible(false);
                    showDialog(2, GameSettings.characterNames[2], "快些去找父皇吧！", 5, true);
                    owner.setVisible(true);
                } else {
                    this.entryIndex = 0;
                    this.game.openScene("地牢", owner.screen);
                    return;
                }
                break;
        }
    }
}
