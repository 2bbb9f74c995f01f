/**
 * An achievement that play can unlock.
 */
public class Achievement {
  public short id;
  public boolean unlocked;
}
