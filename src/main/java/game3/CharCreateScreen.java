/*
 * Runs the new-character screen: a singleton whose static state holds the chosen gender, style and
 * focused row, plus tables that map gender and style to head, body and leg part ids. handleInput
 * moves focus with up/down keys and changes the focused value with left/right keys or taps. The
 * name row is handed to a shared OptionPanel, and paint draws a preview from the same tables. The
 * create button saves the panel text, gender and head id through DataStore, and the back button
 * returns to the start screen or to hero selection. clears() nulls the tables, so cinitclone()
 * must run again before this screen is painted or saves.
 */
package game3;

import h.main.GameCanvas;
import javax.microedition.lcdui.Graphics;

// 角色创建界面 -- 新建角色（输入名字/选择性别/外观）
//
// 使用 OptionPanel 管理名字输入。
// 确认后保存新角色数据。
public final class CharCreateScreen extends Task implements Listener {

    // 》单例引用
    private static CharCreateScreen instance;

    // 》选项面板（管理名字输入）
    private static OptionPanel panel;

    // 》当前选择状态（性别/外观/焦点行）
    private static int genderIndex;
    private static int styleIndex;
    private static int focusRow;         // 0=名字, 1=性别, 2=外观
    /**
     * Instance field, unlike the other selection state, so clears() does not reset it.
     */
    private int lastFocus = 0;   // 上次触摸的行（同一行再次点击时切换值）

    // 》外观表 [性别][风格] -> 头部部件
    private static int[][] appearanceTable;
    /**
     * Both arrays are indexed by genderIndex; the preview uses weaponIds as the leg part.
     */
    private static int[] bodyIds;   // 身体
    private static int[] weaponIds; // 腿部

    static {
        // Registration runs before the tables are built.
        Static.regClass(11);
        cinitclone();
    }

    // 》重新初始化静态字段
    public static void cinitclone() {
        // Row is gender (0 or 1) and column is style (0 to 3). genderNames.length and
        // styleNames[0].length must not exceed these sizes, or paint and the create event index
        // past the table.
        appearanceTable = new int[][]{{11, 26, 27, 28}, {2, 23, 24, 25}};
        // Only slot 0 is assigned, so gender 1 gets body part 0 from Java's zero default.
        int[] arrBody = new int[2];
        arrBody[0] = 9;
        bodyIds = arrBody;
        weaponIds = new int[]{10, 1};
    }

    // 》获取单例实例
    public static CharCreateScreen getInstance() {
        if (instance == null) {
            instance = new CharCreateScreen();
        }
        return instance;
    }

    // 》构造函数：初始化尺寸、面板和菜单按钮
    public CharCreateScreen() {
        // 窗口尺寸
        if (GameCanvas.screenWidth == 128) {
            Assets.setWindowSize(128, 120);
            Assets.windowX = (GameCanvas.screenWidth - 128) / 2;
            Assets.windowY = 0;
        } else {
            // Any width other than exactly 128 gets a centred 170x190 window. For example, a
            // 240x320 screen gives windowX 35 and windowY 50.
            Assets.setWindowSize(170, 190);
            Assets.windowX = (GameCanvas.screenWidth - 170) / 2;
            Assets.windowY = (GameCanvas.screenHeight - 220) / 2;
        }

        genderIndex = 1;

        // 初始化 OptionPanel
        panel = new OptionPanel();
        panel.title = Resources.namePrompt;
        // The name box sits at offset 45,62 inside the window and is narrowed to 60 pixels on
        // 128-wide screens.
        panel.x = Assets.windowX + 45;
        panel.y = Assets.windowY + 62;
        panel.width = 100;
        if (GameCanvas.screenWidth == 128) {
            panel.width = 60;
        }
        panel.height = 26;
        panel.active = true;
        panel.setInputMode(0);

        // Both indices set here are replaced by enter(), which derives them from the tick.
        genderIndex = 1;
        styleIndex = 0;

        this.centerButton = new MenuItem(Resources.createText, this, 8000, null);  // 创建
        this.leftButton = new MenuItem(Resources.backText, this, 8001, null);  // 返回
        // The right soft button starts as the panel's action button, matching focus row 0.
        this.rightButton = panel.actionButton;
    }

    // 》进入界面：按计时器取初始性别和风格
    public final void enter() {
        // Picks a pseudo-random start. For example, tick 7 gives gender 1 and style 3, which is
        // head part 25 in appearanceTable.
        genderIndex = GameCanvas.tick % 2;
        styleIndex = GameCanvas.tick % 4;
        super.enter();
    }

    // 》按键事件（透传给面板）
    public final void onEvent(int eventCode) {
        // Every key event goes to the panel, whichever row has focus.
        panel.onEvent(eventCode);
    }

    // 》逐帧更新（背景滚动 + 触屏按钮位置校正）
    // 触屏宽屏时按钮放置在底部
    public final void onLeave() {
        // The scroll wraps back to 100 once it passes three screen widths plus 100. For example,
        // at width 240 it resets after 820.
        ++Assets.backgroundScroll;
        if (Assets.backgroundScroll > GameCanvas.screenWidth * 3 + 100) {
            Assets.backgroundScroll = 100;
        }
        // Only touch screens at least 320 wide get the bottom bar layout. For example, at width
        // 360 the left, centre and right buttons sit at x 20, 145 and 268, all 26 pixels above the
        // bottom.
        if (GameCanvas.touchMode && GameCanvas.screenWidth >= 320) {
            if (this.leftButton != null) {
                this.leftButton.x = GameCanvas.screenWidth / 2 - 160;
                this.leftButton.y = GameCanvas.screenHeight - 26;
            }
            if (this.centerButton != null) {
                this.centerButton.x = GameCanvas.screenWidth / 2 - 35;
                this.centerButton.y = GameCanvas.screenHeight - 26;
            }
            if (this.rightButton != null) {
                this.rightButton.x = GameCanvas.screenWidth / 2 + 88;
                this.rightButton.y = GameCanvas.screenHeight - 26;
            }
        }
    }

    // 》处理输入（上下切换焦点行，左右改选择值）
    // 触摸：首次点击行 → 切换焦点，再次点击 → 切换值
    public final void handleInput() {
        // 上下切换焦点
        if (GameCanvas.keyPressed[2]) {   // 上
            // Both focus moves wrap around the row label count.
            focusRow--;
            if (focusRow < 0) {
                focusRow = Resources.createRowLabels.length - 1;
            }
        }
        if (GameCanvas.keyPressed[8]) {   // 下
            focusRow++;
            if (focusRow >= Resources.createRowLabels.length) {
                focusRow = 0;
            }
        }

        // 焦点0：名字输入（面板自己处理）
        if (focusRow == 0) {
            // On the name row the panel's button is shown and the panel takes its own input.
            this.rightButton = panel.actionButton;
            panel.update();
        }
        // 焦点1：性别切换
        if (focusRow == 1) {
            if (GameCanvas.keyPressed[4]) {   // 左
                genderIndex--;
                if (genderIndex < 0) {
                    genderIndex = Resources.genderNames.length - 1;
                }
            }
            if (GameCanvas.keyPressed[6]) {   // 右
                genderIndex++;
                if (genderIndex > Resources.genderNames.length - 1) {
                    genderIndex = 0;
                }
            }
            // The gender row hides the right button. Row 2 leaves it unchanged, so it keeps
            // whatever row 0 or row 1 last set.
            this.rightButton = null;
        }
        // 焦点2：外观切换
        if (focusRow == 2) {
            if (GameCanvas.keyPressed[4]) {   // 左
                styleIndex--;
                if (styleIndex < 0) {
                    // Style wraps on the first gender's style count for both genders.
                    styleIndex = Resources.styleNames[0].length - 1;
                }
            }
            if (GameCanvas.keyPressed[6]) {   // 右
                styleIndex++;
                if (styleIndex > Resources.styleNames[0].length - 1) {
                    styleIndex = 0;
                }
            }
        }

        // 触屏点击行
        if (GameCanvas.pointerReleased) {
            // 名字输入行
            if (GameCanvas.isPointerIn(Assets.windowX + 5, Assets.windowY + 65, Assets.windowWidth - 5, Task.lineHeight)) {
                // A tap on the name row only moves focus.
                focusRow = 0;
            }
            // 性别行：首次点击切换焦点，再次点击切换性别
            if (GameCanvas.isPointerIn(Assets.windowX + 5, Assets.windowY + 106, Assets.windowWidth - 5, Task.lineHeight)) {
                // lastFocus has just been set to 1, so the test asks whether the gender row
                // already has focus. The first tap focuses it, and a second tap steps gender down,
                // wrapping from 0 to the last name.
                lastFocus = 1;
                if (lastFocus == focusRow) {
                    genderIndex--;
                    if (genderIndex < 0) {
                        genderIndex = Resources.genderNames.length - 1;
                    }
                } else {
                    focusRow = 1;
                }
            }
            // 外观行：首次点击切换焦点，再次点击切换外观
            if (GameCanvas.isPointerIn(Assets.windowX + 5, Assets.windowY + 150, Assets.windowWidth - 5, Task.lineHeight)) {
                lastFocus = 2;
                if (lastFocus == focusRow) {
                    // A second tap on the style row steps style up, wrapping past the last entry
                    // to 0.
                    styleIndex++;
                    if (styleIndex > Resources.styleNames[0].length - 1) {
                        styleIndex = 0;
                    }
                } else {
                    focusRow = 2;
                }
            }
        }
        // Base handling runs after the local checks. Pointer and keys are cleared afterwards so
        // the same press is not handled again on the next call.
        super.handleInput();
        GameCanvas.clearPointer();
        GameCanvas.clearKeys();
    }

    // 》渲染：绘制角色预览 + 焦点行指示 + 选项值
    public final void paint(Graphics g) {
        try {
            GameCanvas.paintBackground(g);
            PanelDraw.drawWindowFrame(Assets.windowX, Assets.windowY, Assets.windowWidth, Assets.windowHeight, g);

            // 行距（宽屏40px，窄屏20px）
            int rowH = 40;
            // The 128-wide layout halves the row spacing.
            if (GameCanvas.screenWidth == 128) {
                rowH = 20;
            }

            // 角色预览
            int headId = appearanceTable[genderIndex][styleIndex];
            int bodyId = bodyIds[genderIndex];
            int legsId = weaponIds[genderIndex];
            Part headPart = Assets.parts[headId];
            Part bodyPart = Assets.parts[bodyId];
            Part legsPart = Assets.parts[legsId];
            int cx = GameCanvas.screenWidth / 2;
            int cy = Assets.windowY + 50;
            // For each part, slotOffsets[0][k][0] picks the frame, [1] is added to x and [2] is
            // subtracted from y. Head, body and legs use k = 0, 1 and 2, each drawn over the one
            // before.
            Drawing.drawImage(g, headPart.frames[Actor.slotOffsets[0][0][0]].imageId, cx + Actor.slotOffsets[0][0][1] + headPart.frames[Actor.slotOffsets[0][0][0]].offsetX, cy - Actor.slotOffsets[0][0][2] + headPart.frames[Actor.slotOffsets[0][0][0]].offsetY, 0, 0);
            Drawing.drawImage(g, bodyPart.frames[Actor.slotOffsets[0][1][0]].imageId, cx + Actor.slotOffsets[0][1][1] + bodyPart.frames[Actor.slotOffsets[0][1][0]].offsetX, cy - Actor.slotOffsets[0][1][2] + bodyPart.frames[Actor.slotOffsets[0][1][0]].offsetY, 0, 0);
            Drawing.drawImage(g, legsPart.frames[Actor.slotOffsets[0][2][0]].imageId, cx + Actor.slotOffsets[0][2][1] + legsPart.frames[Actor.slotOffsets[0][2][0]].offsetX, cy - Actor.slotOffsets[0][2][2] + legsPart.frames[Actor.slotOffsets[0][2][0]].offsetY, 0, 0);

            // 焦点指示（左右箭头晃动）
            for (int i = 0; i < Resources.createRowLabels.length; i++) {
                if (focusRow == i) {
                    // tick % 7 is above 3 on ticks 4 to 6, which shifts both arrows one pixel
                    // inward.
                    Drawing.drawImage(g, 989, Assets.windowX + 10 + (GameCanvas.tick % 7 > 3 ? 1 : 0), Assets.windowY + 76 + i * rowH, 2, DrawAnchors.centered);
                    Drawing.drawImage(g, 989, Assets.windowX + Assets.windowWidth - 15 - (GameCanvas.tick % 7 > 3 ? 1 : 0), Assets.windowY + 76 + i * rowH, 0, DrawAnchors.centered);
                }
                Text.normalFont.drawString(g, Resources.createRowLabels[i], Assets.windowX + 20, Assets.windowY + 70 + i * rowH, 0);
            }
            // Value texts sit on rows 1 and 2 at the same rowH spacing as the labels.
            Text.normalFont.drawString(g, Resources.genderNames[genderIndex], Assets.windowX + 90, Assets.windowY + 70 + rowH, 2);
            Text.normalFont.drawString(g, Resources.styleNames[genderIndex][styleIndex], Assets.windowX + 85, Assets.windowY + 70 + (rowH << 1), 2);
            panel.paint(g);
            super.paint(g);

            g.setColor(0);
        } catch (Exception ex) {
            // Any exception while drawing is caught and logged, so that frame may be only partly
            // drawn.
            System.out.println("CreateCharScr.paint(): 0");
        }
    }

    // 》事件回调（菜单按钮事件）
    // 事件码 8000=创建 → DataStore.save(name, gender, appearance)
    // 事件码 8001=返回 → 没有任何角色时回到起始界面，否则返回英雄选择
    public final void onEvent(int eventCode, Object data) {
        switch (eventCode) {
            case 8000: {  // 创建
                // What is saved is the head part id from the table, not the raw style index.
                int appearance = appearanceTable[genderIndex][styleIndex];
                DataStore.getInstance().save(panel.getText(), genderIndex, appearance);
                break;
            }
            case 8001: {  // 返回
                // HeroSelectScreen.enter would itself redirect here when there are no heroes, so
                // the start screen is chosen in that case.
                if (HeroSelectScreen.getInstance().empty) {
                    GameCanvas.startScreen.enter();
                } else {
                    HeroSelectScreen.getInstance().enter();
                }
                break;
            }
        }
    }

    // 》清空单例和数据
    public static void clears() {
        // cinitclone() must run before the screen is used again, because paint and the create
        // event read these tables.
        instance = null;
        panel = null;
        genderIndex = 0;
        styleIndex = 0;
        focusRow = 0;
        appearanceTable = null;
        bodyIds = null;
        weaponIds = null;
    }

}
