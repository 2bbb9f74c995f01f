/**
 * A save state from the game data: one scene of the game.
 */
public class SaveState {
  // 0 for a story scene, else a minigame.
  public byte kind;
  // Positions of the scene's hotspots in the hotspot list.
  public short[] hotspotIndices;
  // Positions of the scene's nodes in the node list, in order.
  public short[] nodeIndices;
}
