/*
 * Checks how the game starts: with answerMissing off, a property missing from BMG2.jad reads as
 * null and the game ends at once with an empty scene; otherwise the language menu comes first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Starting the game.
 */
public class StartTest extends GameHarness {
  @Test
  public void withoutTheDistributorsSwitchTheGameEndsAtStart() {
    // answerMissing is static and shared with later tests, so the finally block sets it back.
    answerMissing = false;
    try {
      start();
      waitFor("the game to end", GameHarness::ended);
      assertEquals(0, MainCanvas.currentScene.widgets.size());
      assertFalse(midletAlive());
    } finally {
      answerMissing = true;
    }
  }

  @Test
  public void firstStartShowsTheLanguageMenu() {
    start();
    waitForWidget(Menu.class);
    assertEquals(Arrays.asList("English", "Polski", "Deutsch", "Русский", "Italiano", "Francais",
        "Español"), menuRows());
    assertTrue(midletAlive());
  }
}
