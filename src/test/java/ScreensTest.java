/*
 * Drives the title, quit and More Games screens and the key handling. It checks the screen text,
 * the pixels of the last flushed frame, the flush count and the URLs handed to platformRequest.
 * Each promo is told apart by its colour at point (64, 68).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * The title, quit and More Games screens, redrawing and the keys.
 */
public class ScreensTest extends GameHarness {
  /**
   * One colour per promo index, read at (64, 68).
   */
  private static final int[] PROMO_COLOURS = {0xD04040, 0x40A040, 0x4040D0};

  /**
   * Wait until the More Games panel shows a promo.
   */
  private static void waitForPromo(int index) {
    // The index and the pixel are both checked, since the pixel changes only once the new promo
    // has been flushed.
    waitFor("promo " + (index + 1), () -> canvas.moreGamesIndex == index
        && pixel(64, 68) == PROMO_COLOURS[index]);
  }

  @Test
  public void titleScreenGoesOnToTheMainMenuOnFireOrLeftSoftKey() {
    toMainMenu(false);
    post(27);
    waitForText("Press any key");
    press(FIRE);
    waitForText("New Game");
    post(27);
    waitForText("Press any key");
    press(SOFT_LEFT);
    waitForText("New Game");
  }

  @Test
  public void quitAsksFirstAndYesStopsTheMusicAndEndsTheGame() {
    toMainMenu(true);
    choose("Quit");
    waitForText("Quit the game?");
    press(SOFT_RIGHT);
    waitForText("New Game");
    // The right soft key answers no and leaves the music playing.
    assertTrue(MainCanvas.musicPlayer.isPlaying(0));
    press(SOFT_RIGHT);
    waitForText("Quit the game?");
    press(SOFT_LEFT);
    // Yes ends the loop, stops the music and the emulator drops the MIDlet.
    waitFor("the game to end", GameHarness::ended);
    assertFalse(MainCanvas.musicPlayer.isPlaying(0));
    assertFalse(midletAlive());
  }

  @Test
  public void moreGamesCyclesThePromosAndOffersOnlySetLinks() {
    toMainMenu(false);
    choose("More Games");
    // Only promos with a link get a left soft key widget.
    boolean[] linkSet = {true, false, true};
    // Right goes 0, 1, 2 and wraps to 0; left then wraps back to 2.
    int[][] steps = {{-1, 0}, {RIGHT, 1}, {RIGHT, 2}, {RIGHT, 0}, {LEFT, 2}};
    for (int[] step : steps) {
      if (step[0] != -1) {
        press(step[0]);
      }
      waitForPromo(step[1]);
      assertEquals(linkSet[step[1]], MainCanvas.currentScene.softLeftWidget != null);
    }
    press(SOFT_RIGHT);
    waitForText("New Game");
  }

  @Test
  public void theOpenLinkKeyOpensTheUrlAndEndsTheGame() {
    toMainMenu(false);
    choose("More Games");
    waitForPromo(0);
    press(SOFT_LEFT);
    waitFor("the game to end", GameHarness::ended);
    // The first promo's link goes to platformRequest, which the harness records and answers false.
    assertEquals(Arrays.asList("http://localhost/games/1"), requestedUrls);
  }

  @Test
  public void anUnchangedScreenIsNotFlushedAgain() {
    toMainMenu(false);
    choose("More Games");
    waitForPromo(0);
    // Four frames let the screen settle, then ten more must pass without a flush until a key
    // changes the promo.
    frames(4);
    int before = flushes;
    frames(10);
    assertEquals(before, flushes);
    press(RIGHT);
    waitFor("a flush", () -> flushes > before);
  }

  @Test
  public void softKeysActByCodeAndByNameAndNumberKeysAsDirections() {
    start();
    Menu languages = waitForWidget(Menu.class);
    // DOWN and UP are number keys 8 and 2, here moving the language menu.
    press(DOWN);
    waitFor("down", () -> languages.selected == 1);
    press(UP);
    waitFor("up", () -> languages.selected == 0);
    press(FIRE);
    waitForText("Enable Sound?");
    // Raw codes -22 and -21 also work: one answers the sound prompt and the other leaves the title
    // screen as the left soft key does.
    press(-22);
    waitForText("Press any key");
    press(-21);
    waitForText("New Game");
    choose("More Games");
    waitForPromo(0);
    press(RIGHT);
    waitForPromo(1);
    press(LEFT);
    waitForPromo(0);
    press(SOFT_RIGHT);
    waitForText("New Game");
  }
}
