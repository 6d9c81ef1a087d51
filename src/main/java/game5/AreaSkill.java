/*
 * Tile-targeted skill: setTarget resets it and stores the target, level and whether the target
 * column is blocked; each update queues an attack once the target equals the home tile, and
 * otherwise hits the area around the target.
 */
package game5;

public final class AreaSkill extends Skill
{
    public int level;

    public final void setTarget(int lvl, int ux, int uy)
    {
        super.reset();
        targetX = ux;
        targetY = uy;
        blocked = TileMap.isBlockedColumn(ux);
        level = lvl;
    }

    public final void update()
    {
        if(Actor.getInstance().health <= 0)
        {
            if(Actor.canAttack)
                cancel();
            return;
        }
        if(targetX == TileMap.homeX && targetY == TileMap.homeY)
        {
            // Blocked gives -1; otherwise haste plus power gives 7, haste alone 3, power alone 5,
            // and neither 1.
            queueAttack(level, blocked ? -1 : Actor.hasHaste && Actor.hasPower ? 7 : Actor.hasHaste ? 3 : Actor.hasPower ? 5 : 1);
            clearTarget(-1);
            return;
        } else
        {
            hitArea(targetX, targetY, rangeX, rangeY);
            return;
        }
    }

    public final String toString()
    {
        if(level >= 0 && level < Unit.spriteDefs.length)
            return new StringBuffer("T\340n s\341t ").append(Unit.spriteDefs[level].name).toString();
        else
            return "T\340n s\341t";
    }
}
