/*
 * Checks that the sound answer and the Options toggle start or stop the music player and write
 * byte 1 of bmg2conf, 1 for on and 0 for off, while byte 0 stays at English's row, 0.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The music and the sound switch.
 */
public class MusicTest extends GameHarness {
  @Test
  public void soundPromptYesStartsTheMusicAndNoLeavesItOff() {
    start();
    choose("English");
    waitForText("Enable Sound?");
    // The left soft key answers yes.
    press(SOFT_LEFT);
    waitForText("Press any key");
    assertTrue(MainCanvas.musicPlayer.isPlaying(0));
    assertArrayEquals(new byte[] {0, 1}, record("bmg2conf"));
    // The restart keeps the stores, yet the sound prompt comes up again.
    start(false);
    waitForText("Enable Sound?");
    press(SOFT_RIGHT);
    waitForText("Press any key");
    assertFalse(MainCanvas.musicPlayer.isPlaying(0));
    assertArrayEquals(new byte[] {0, 0}, record("bmg2conf"));
  }

  @Test
  public void optionsToggleSwitchesTheMusicAndSavesIt() {
    toMainMenu(true);
    choose("Options");
    ToggleButton toggle = waitForWidget(ToggleButton.class);
    assertTrue(toggle.on);
    press(FIRE);
    waitFor("music off", () -> !MainCanvas.musicPlayer.isPlaying(0));
    assertFalse(toggle.on);
    assertArrayEquals(new byte[] {0, 0}, record("bmg2conf"));
    press(FIRE);
    waitFor("music on", () -> MainCanvas.musicPlayer.isPlaying(0));
    assertArrayEquals(new byte[] {0, 1}, record("bmg2conf"));
  }

  @Test
  public void mainMenuStartsTheMusicOnlyWithSoundOn() {
    toMainMenu(false);
    // With sound off, three frames pass without the music starting.
    post(22);
    frames(3);
    assertFalse(MainCanvas.musicPlayer.isPlaying(0));
    toMainMenu(true);
    // The music is paused first, so only the main menu can start it again.
    MainCanvas.musicPlayer.pause();
    post(22);
    waitFor("the music", () -> MainCanvas.musicPlayer.isPlaying(0));
  }
}
