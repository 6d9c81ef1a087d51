/*
 * Level-less skill whose reset aims it at the home tile: there, update clears the target and
 * queues an attack with level -1; elsewhere it hits the target area while Actor.canAttack holds.
 */
package game5;

public final class AutoAttackSkill extends Skill
{
    public final void reset()
    {
        super.reset();
        targetX = TileMap.homeX;
        targetY = TileMap.homeY;
    }

    public final void update()
    {
        // A dead actor never attacks; the skill is cancelled only if canAttack is set.
        if(Actor.getInstance().health <= 0)
        {
            if(Actor.canAttack)
                cancel();
            return;
        }
        if(targetX == TileMap.homeX && targetY == TileMap.homeY)
        {
            clearTarget(-1);
            queueAttack(-1, blocked ? -1 : Actor.hasHaste && Actor.hasPower ? 7 : Actor.hasHaste ? 3 : Actor.hasPower ? 5 : 1);
            return;
        }
        if(Actor.canAttack)
            hitArea(targetX, targetY, rangeX, rangeY);
    }

    public final String toString()
    {
        return "T\u1EF1 \u0111\341nh";
    }
}
