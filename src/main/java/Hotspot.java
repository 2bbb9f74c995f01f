/**
 * A sprite placed on a scene, drawn while it is active.
 */
public class Hotspot {
  // Index in the sprite table.
  public short sprite;
  public short x;
  public short y;
  public boolean active;
}
