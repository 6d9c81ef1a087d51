/*
 * Drives the player's attack: it strikes while its target is the origin and, otherwise, walks
 * toward the target only when auto attack is on.
 */
package game3;

// 攻击行为 -- 到达原点后攻击，否则仅在自动攻击模式下移动
//
// 继承 BattleAction，共享通用移动逻辑。
public final class ManualAction extends BattleAction {

    // 》重置动作（目标回到原点）
    public final void reset() {
        super.reset();
        // With the target at the origin, the next update strikes at once.
        this.targetX = Stats.ORIGIN_X;
        this.targetY = Stats.ORIGIN_Y;
    }

    // 》每帧行为更新
    // 若角色死亡 → 仅在自动攻击模式下停止
    // 若在原点 → 攻击
    // 否则 → 自动攻击模式下移动向目标位置
    public final void update() {
        // A dead actor stops the action only in auto mode; otherwise nothing happens.
        if (Actor.current().health <= 0) {
            if (Actor.autoAttack) {
                this.stop();
                return;
            }
        } else {
            if (targetX == Stats.ORIGIN_X && targetY == Stats.ORIGIN_Y) {
                this.strike(-1);
                // A flipped action uses -1. Otherwise both flags give 7, flag 2 alone gives 3,
                // flag 4 alone gives 5, and neither gives 1.
                this.strike(-1, flipped ? -1 : Actor.strikeFlag2 && Actor.strikeFlag4 ? 7 : Actor.strikeFlag2 ? 3 : Actor.strikeFlag4 ? 5 : 1);
                return;
            }
            if (Actor.autoAttack) {
                this.moveTo(targetX, targetY, stepX, stepY);
            }
        }
    }

    public final String toString() {
        return "T\u1ef1 \u0111\u00e1nh";
    }
}
