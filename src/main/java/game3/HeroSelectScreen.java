/*
 * Shows three hero slots side by side and lets the player pick one by key or touch, then loads
 * that hero or opens character creation. The public name, part id, stat, description and type
 * arrays must hold at least three entries before enter() or paint() runs, since paint reads slots
 * 0 to 2 directly. handleInput updates selected and, for touch, arms pendingTimer. onLeave counts
 * that timer down and calls confirmSelection. confirmSelection either asks DataStore to select the
 * named hero and shows a wait message, or enters CharCreateScreen for an empty slot.
 */
package game3;

import h.main.GameCanvas;
import javax.microedition.lcdui.Graphics;

// 英雄选择界面 -- 角色选择入口
//
// 显示3个角色槽位，支持键盘(方向键)和触屏选择。
// 确认后加载选中的英雄；没有角色时进入角色创建界面。
public final class HeroSelectScreen extends Task implements Listener {

    // 》单例引用
    public static HeroSelectScreen instance;

    // 》界面布局参数（触屏与普通屏共用）
    private int itemWidth, itemHeight, gap;   // 槽位宽/高/间距
    private int startX, startY;               // 起始坐标
    public int selected;                      // 当前选中索引（-1=无）
    public boolean empty;                     // 是否没有任何角色
    /**
     * Parallel per-slot arrays: the id arrays index Assets.parts, and stats is printed after the
     * second info label.
     */
    public int[] headIds, bodyIds, legIds, weaponIds, stats;
    public String[] names, descriptions;      // 英雄信息
    /**
     * Passed to Actor.defaultPart when a slot's head part cannot be drawn.
     */
    public byte[] typeIndex;                  // 类型索引
    private MenuItem primaryButton;           // 确认按钮
    /**
     * Set to 5 on a touch release over the slots. onLeave confirms the selection when it counts
     * down to 0.
     */
    private int pendingTimer;                 // 待确认定时器

    // 》最近选中的英雄名字
    public static String selectedName;

    static {
        Static.regClass(33);
        cinitclone();
    }

    // 》重新初始化静态字段
    public static void cinitclone() {
        // clears() sets this to null, and this call restores the empty string.
        selectedName = "";
    }

    // 》获取单例实例
    public static HeroSelectScreen getInstance() {
        if (instance == null) {
            instance = new HeroSelectScreen();
        }
        return instance;
    }

    // 》构造函数：初始化槽位布局和菜单按钮
    public HeroSelectScreen() {
        empty = true;
        this.itemWidth = 48;
        this.itemHeight = 85;
        if (GameCanvas.screenWidth < 160) {
            this.itemWidth = 32;
        }
        this.gap = 7;
        // On a 240-wide key screen, itemWidth 48 gives startX ((240 - 144) >> 1) - 5 = 43. Below
        // 160 wide the slots narrow to 32.
        this.startX = ((GameCanvas.screenWidth - 3 * this.itemWidth) >> 1) - 5;
        this.startY = GameCanvas.centerY - (this.itemHeight >> 1) + 10;
        // 触屏宽屏放大槽位尺寸
        if (GameCanvas.touchMode && GameCanvas.screenWidth > 200) {
            this.itemWidth = 74;
            this.gap = 25;
            this.itemHeight = 110;
            // Touch screens wider than 200 get bigger slots. For example, at 360 wide startX is
            // ((360 - 222) >> 1) - 20 = 49, and at 240 wide the gap drops to 6 and startX becomes
            // 3.
            this.startX = ((GameCanvas.screenWidth - 3 * this.itemWidth) >> 1) - 20;
            this.startY = GameCanvas.centerY - (this.itemHeight >> 1);
            if (GameCanvas.screenWidth < 320) {
                this.gap = 6;
                this.startX = ((GameCanvas.screenWidth - 3 * this.itemWidth) >> 1) - 6;
            }
        }
        this.leftButton = null;
        this.primaryButton = new MenuItem(Resources.selectText, this, 1000, null);  // 确认
        // Fires the same event 1000 as the select button, with an empty label.
        this.centerButton = new MenuItem("", this, 1000, null);  // 空按钮
        this.rightButton = new MenuItem(Resources.exitText, this, 1001, null);
        // On touch screens both left and centre buttons are removed, leaving only exit on the
        // right; selection then happens by tapping slots.
        this.leftButton = this.primaryButton;
        // 触屏下不显示左/中按钮
        if (GameCanvas.touchMode) {
            this.centerButton = null;
            this.leftButton = null;
        }
        if (GameCanvas.touchMode && GameCanvas.screenWidth >= 320) {
            this.rightButton.x = GameCanvas.screenWidth / 2 + 88;
            this.rightButton.y = GameCanvas.screenHeight - 26;
        }
    }

    // 》确认英雄选择；空槽位则进入角色创建
    private void confirmSelection() {
        // selected must be 0 to 2. A named slot marks the canvas busy after asking DataStore to
        // select it, and a null slot opens creation.
        if (this.names[this.selected] != null) {
            selectedName = this.names[this.selected];
            DataStore.getInstance().select(this.names[this.selected]);
            GameCanvas.showMessage(Resources.waitText);
            GameCanvas.busy = true;
        } else {
            CharCreateScreen.getInstance().enter();
        }
    }

    // 》处理输入（左右键循环选择 / 触屏点击选择）
    // 触屏：按下时选中所指槽位；松开时在槽位区内则延迟确认，区外则取消选择
    public final void handleInput() {
        // Base handling runs first here, before the slot keys.
        super.handleInput();
        if (GameCanvas.keyPressed[6]) {
            this.selected++;
            // Left and right keys cycle through slots 0 to 2, wrapping at both ends.
            if (this.selected >= 3) {
                this.selected = 0;
            }
        }
        if (GameCanvas.keyPressed[4]) {
            this.selected--;
            if (this.selected < 0) {
                this.selected = 2;
            }
        }
        // The slot is found by dividing by item width plus gap. For example, with startX 43 and a
        // step of 55, pointerX 163 gives (163 - 43) / 55 = 2.
        if (GameCanvas.pointerDown && GameCanvas.isPointerIn(this.startX, this.startY, 3 * (this.itemWidth + this.gap), this.itemHeight)) {
            int slot = (GameCanvas.pointerX - this.startX) / (this.itemWidth + this.gap);
            // Clamped so a pointer at the region's edge still maps to a slot from 0 to 2.
            if (slot > 2) {
                slot = 2;
            }
            if (slot < 0) {
                slot = 0;
            }
            this.selected = slot;
        }
        if (GameCanvas.pointerReleased) {
            if (GameCanvas.isPointerIn(this.startX, this.startY, 3 * (this.itemWidth + this.gap), this.itemHeight)) {
                // A release inside the slots arms a five-call delay before confirming. A release
                // outside clears the selection, which also cancels a pending confirm because
                // onLeave requires selected to be 0 or more.
                this.pendingTimer = 5;
            } else {
                this.selected = -1;
            }
        }
        GameCanvas.clearPointer();
        GameCanvas.clearKeys();
    }

    // 》逐帧更新（背景滚动 + 待确认定时器递减）
    public final void onLeave() {
        ++Assets.backgroundScroll;
        if (Assets.backgroundScroll > GameCanvas.screenWidth * 3 + 100) {
            Assets.backgroundScroll = 100;
        }
        // The timer is decremented only while positive, so the confirm fires once, on the call
        // that brings it to 0.
        if (pendingTimer > 0 && --pendingTimer == 0 && this.selected >= 0) {
            this.confirmSelection();
        }
    }

    // 》进入界面：重置状态，检测是否有角色
    // 若无角色则直接进入角色创建
    public final void enter() {
        Stats.reset();
        System.out.println("Load data size: " + NetworkClient.getInstance().statusText);
        System.gc();
        this.empty = true;
        // Any non-null name means at least one hero exists.
        for (int slot = 0; slot < this.names.length; slot++) {
            if (this.names[slot] != null) {
                this.empty = false;
                break;
            }
        }
        // With no heroes this screen is skipped and creation opens directly.
        if (this.empty) {
            CharCreateScreen.getInstance().enter();
        } else {
            super.enter();
        }
    }

    // 》渲染：绘制3个角色槽位 + 角色模型 + 名字属性
    public final void paint(Graphics g) {
        GameCanvas.paintBackground(g);
        int slot;
        for (slot = 0; slot < 3; slot++) {
            // The selected slot gets a filled background, the others a frame, and every slot then
            // gets a border.
            if (this.selected == slot) {
                PanelDraw.fillBackground(this.startX + slot * (this.itemWidth + this.gap), this.startY, this.itemWidth, this.itemHeight, g);
            } else {
                PanelDraw.fillFrame(this.startX + slot * (this.itemWidth + this.gap), this.startY, this.itemWidth, this.itemHeight, g);
            }
            PanelDraw.drawWindowBorder(this.startX + slot * (this.itemWidth + this.gap), this.startY, this.itemWidth, this.itemHeight, g);
        }
        for (slot = 0; slot < 3; slot++) {
            if (this.names[slot] != null) {
                Part head = Assets.parts[this.headIds[slot]];
                Part body = Assets.parts[this.bodyIds[slot]];
                Part legs = Assets.parts[this.legIds[slot]];
                Part weapon = Assets.parts[this.weaponIds[slot]];
                // 头部部件不完整或图像未加载时改用默认部件
                if (head.frames != null && head.frames.length >= 8) {
                    for (int p = 0; p < head.frames.length; p++) {
                        if (head.frames[p] == null || !Drawing.isLoaded(head.frames[p].imageId)) {
                            Actor.current();
                            head = Actor.defaultPart(this.typeIndex[slot]);
                            break;
                        }
                    }
                } else {
                    Actor.current();
                    head = Actor.defaultPart(this.typeIndex[slot]);
                }
                // cx is the horizontal centre of the slot.
                int cx = this.startX + slot * (this.itemWidth + this.gap) + this.itemWidth / 2;
                int cy;
                if (!GameCanvas.touchMode) {
                    // 普通屏：选中时在槽位上方显示信息
                    cy = this.startY + this.itemHeight / 2 + 16;
                    // The weapon uses offset slot 3 and is drawn first, so head, body and legs
                    // cover it.
                    Drawing.drawImage(g, weapon.frames[Actor.slotOffsets[0][3][0]].imageId, cx + Actor.slotOffsets[0][3][1] + weapon.frames[Actor.slotOffsets[0][3][0]].offsetX, cy - Actor.slotOffsets[0][3][2] + weapon.frames[Actor.slotOffsets[0][3][0]].offsetY, 0, 0);
                    Drawing.drawImage(g, head.frames[Actor.slotOffsets[0][0][0]].imageId, cx + Actor.slotOffsets[0][0][1] + head.frames[Actor.slotOffsets[0][0][0]].offsetX, cy - Actor.slotOffsets[0][0][2] + head.frames[Actor.slotOffsets[0][0][0]].offsetY, 0, 0);
                    Drawing.drawImage(g, body.frames[Actor.slotOffsets[0][1][0]].imageId, cx + Actor.slotOffsets[0][1][1] + body.frames[Actor.slotOffsets[0][1][0]].offsetX, cy - Actor.slotOffsets[0][1][2] + body.frames[Actor.slotOffsets[0][1][0]].offsetY, 0, 0);
                    Drawing.drawImage(g, legs.frames[Actor.slotOffsets[0][2][0]].imageId, cx + Actor.slotOffsets[0][2][1] + legs.frames[Actor.slotOffsets[0][2][0]].offsetX, cy - Actor.slotOffsets[0][2][2] + legs.frames[Actor.slotOffsets[0][2][0]].offsetY, 0, 0);
                    if (this.selected == slot) {
                        // On key screens, details for the selected slot only are drawn above the
                        // slot row, 45, 28 and 16 pixels above startY.
                        Text.titleFont.drawString(g, Resources.heroInfoLabels[0] + ": " + this.names[slot], GameCanvas.centerX, this.startY - 45, 2);
                        Text.normalFont.drawString(g, Resources.heroInfoLabels[1] + ": " + this.stats[slot], GameCanvas.centerX, this.startY - 28, 2, Text.highlightColor);
                        Text.normalFont.drawString(g, this.descriptions[slot], GameCanvas.centerX, this.startY - 16, 2, Text.highlightColor);
                    }
                } else {
                    // 触屏：在槽位内模型下方显示信息
                    cy = this.startY + this.itemHeight / 2 - 5;
                    // On touch screens the model is drawn 5 pixels above the slot centre, with the
                    // text placed under it inside the slot.
                    Drawing.drawImage(g, weapon.frames[Actor.slotOffsets[0][3][0]].imageId, cx + Actor.slotOffsets[0][3][1] + weapon.frames[Actor.slotOffsets[0][3][0]].offsetX, cy - Actor.slotOffsets[0][3][2] + weapon.frames[Actor.slotOffsets[0][3][0]].offsetY, 0, 0);
                    Drawing.drawImage(g, head.frames[Actor.slotOffsets[0][0][0]].imageId, cx + Actor.slotOffsets[0][0][1] + head.frames[Actor.slotOffsets[0][0][0]].offsetX, cy - Actor.slotOffsets[0][0][2] + head.frames[Actor.slotOffsets[0][0][0]].offsetY, 0, 0);
                    Drawing.drawImage(g, body.frames[Actor.slotOffsets[0][1][0]].imageId, cx + Actor.slotOffsets[0][1][1] + body.frames[Actor.slotOffsets[0][1][0]].offsetX, cy - Actor.slotOffsets[0][1][2] + body.frames[Actor.slotOffsets[0][1][0]].offsetY, 0, 0);
                    Drawing.drawImage(g, legs.frames[Actor.slotOffsets[0][2][0]].imageId, cx + Actor.slotOffsets[0][2][1] + legs.frames[Actor.slotOffsets[0][2][0]].offsetX, cy - Actor.slotOffsets[0][2][2] + legs.frames[Actor.slotOffsets[0][2][0]].offsetY, 0, 0);
                    Text.titleFont.drawString(g, this.names[slot], cx, this.startY + this.itemHeight / 2 + 5, 2);
                    Text.normalFont.drawString(g, Resources.heroInfoLabels[1] + ": " + this.stats[slot], cx, this.startY + this.itemHeight / 2 + 22, 2);
                    // The description is shown only on screens wider than 200.
                    if (GameCanvas.screenWidth > 200) {
                        Text.normalFont.drawString(g, this.descriptions[slot], cx, this.startY + this.itemHeight / 2 + 34, 2);
                    }
                }
            }
        }
        super.paint(g);
    }

    // 》事件回调（菜单按钮事件）
    // 事件码 1000=确认 → confirmSelection(); 事件码 1001=断开连接并离开
    public final void onEvent(int eventCode, Object data) {
        switch (eventCode) {
            case 1000: {  // 确认选择
                this.confirmSelection();
                break;
            }
            case 1001: {
                // The connection is dropped before returning to the start screen.
                NetworkClient.getInstance().disconnect();
                GameCanvas.showStartScreen();
                break;
            }
        }
    }

    // 》清空单例和数据
    public static void clears() {
        // cinitclone() restores selectedName to the empty string.
        instance = null;
        selectedName = null;
    }

}
