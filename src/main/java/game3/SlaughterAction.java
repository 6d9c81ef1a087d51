/*
 * Walks the player toward a set position and strikes the sprite chosen by index once its target is
 * the origin. Unlike ManualAction, it moves even when auto attack is off.
 */
package game3;

// 屠杀行为 -- 移动到目标位置后攻击指定的屠杀目标
//
// 角色死亡时仅在自动攻击模式下停止。
// 与 ManualAction 共享基类 BattleAction 的移动逻辑。
public final class SlaughterAction extends BattleAction {

    // 》屠杀目标索引
    public int index;

    // 》设定屠杀目标并重置动作
    public final void setTarget(int index, int x, int y) {
        // reset() runs before the fields are assigned, so the values set here are the ones that
        // remain.
        this.reset();
        this.targetX = x;
        this.targetY = y;
        this.flipped = Stats.facingOf(x);
        this.index = index;
    }

    // 》每帧行为更新
    // 若角色死亡 → 仅在自动攻击模式下停止
    // 若在原点 → 攻击屠杀目标
    // 否则 → 移动向目标位置
    public final void update() {
        if (Actor.current().health <= 0) {
            if (Actor.autoAttack) {
                this.stop();
                return;
            }
        } else if (targetX == Stats.ORIGIN_X && targetY == Stats.ORIGIN_Y) {
            // Mode is 7 with both flags, 3 with flag 2 only, 5 with flag 4 only and 1 otherwise. A
            // flipped action uses -1 instead.
            int mode = Actor.strikeFlag2 && Actor.strikeFlag4 ? 7 : Actor.strikeFlag2 ? 3 : Actor.strikeFlag4 ? 5 : 1;
            if (flipped) { mode = -1; }
            // The chosen target is struck first, then strike(-1).
            this.strike(this.index, mode);
            this.strike(-1);
        } else {
            this.moveTo(targetX, targetY, stepX, stepY);
        }
    }

    public final String toString() {
        // The sprite name is appended only when index is a valid spriteDefs position.
        return this.index >= 0 && this.index < Actor2.spriteDefs.length ? "Tàn sát " + Actor2.spriteDefs[this.index].name : "Tàn sát";
    }
}
