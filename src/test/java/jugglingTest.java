/*
 * Tests an AWT juggling applet by hosting it in a real Frame with proxy stub and context objects.
 * Each test feeds it key presses, mouse events or direct field changes, then polls its fields
 * until they reach the expected state. Every test gets a fresh applet from startApplet, and
 * stopApplet ends its animation thread and window. The helpers play, waitTicks, throwFromLeft and
 * checkThrow build throws out of key presses timed against a hand's rhythm counter. The helpers
 * click and drag hit the on-screen buttons and handles. Some tests stop the animation thread
 * first, so they can set positions and call handlers without it racing them.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Starts the applet as its host does and drives it through the handlers that the host calls.
public class jugglingTest
{
	/**
	 * The applet under test; its animation thread changes these fields while the tests poll them.
	 */
	juggling app;
	/**
	 * Holds the applet so pack can lay it out at the preferred 400 by 400 size.
	 */
	Frame frame;
	
	@Before
	public void startApplet() throws Exception
	{
		// The code base is the webapp folder, which also holds scene.jpg.
		URL codeBase= new File("src/main/webapp/").toURI().toURL();
		// The context proxy answers only getImage, loading the URL through the default toolkit;
		// every other method returns null.
		AppletContext context= (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{AppletContext.class},
				(proxy, method, args) -> method.getName().equals("getImage") ? Toolkit.getDefaultToolkit().getImage((URL) args[0]) : null);
		// The stub proxy returns the context, true for isActive, and the code base for every other
		// method, which covers getCodeBase and getDocumentBase.
		AppletStub stub= (AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{AppletStub.class},
				(proxy, method, args) -> method.getName().equals("getAppletContext") ? context
						: method.getName().equals("isActive") ? (Object) true : codeBase);
		app= new juggling();
		// Set before init, so any stub or context call the applet makes from init reaches the
		// proxies above.
		app.setStub(stub);
		app.setPreferredSize(new Dimension(400, 400));
		frame= new Frame();
		frame.add(app);
		frame.pack();
		// Called as a host does, init then start; start brings up the animate thread that the
		// teardown stops.
		app.init();
		app.start();
		frame.setVisible(true);
	}
	
	@After
	public void stopApplet()
	{
		// Clearing animate ends the animation loop; tests that need a quiet applet do the same and
		// then join the old thread.
		app.animate= null;
		frame.dispose();
	}
	
	void waitFor(String what, BooleanSupplier condition) throws InterruptedException
	{
		// Polls every 5 ms for up to 10 seconds and fails with the label on timeout; a condition
		// that is already true returns at once.
		for (long end= System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(5))
		{
			assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
		}
	}
	
	// Presses and releases each key, waiting the given number of ticks after every press and every
	// release, as counted by the hand's own rhythm counter.
	void play(String keys, int... ticks) throws InterruptedException
	{
		// Only the first key picks the hand: d, s or a means the left hand, anything else the
		// right, so a key string should stay within one hand.
		boolean leftHand= "dsa".indexOf(keys.charAt(0)) >= 0;
		for (int i= 0; i < keys.length(); i++)
		{
			app.keyDown(null, keys.charAt(i));
			waitTicks(leftHand, ticks[i]);
			app.keyUp(null, keys.charAt(i));
			// No wait after the last release, so the caller starts watching the ball straight
			// after the throw.
			if (i < keys.length() - 1)
			{
				waitTicks(leftHand, ticks[i]);
			}
		}
	}
	
	void waitTicks(boolean leftHand, int ticks) throws InterruptedException
	{
		// The comparison is >=, so a counter that jumps past the target still ends the wait.
		float until= (leftHand ? app.left : app.right) + ticks;
		waitFor("rhythm counter", () -> (leftHand ? app.left : app.right) >= until);
	}
	
	void click(int x, int y)
	{
		// The event argument is null, so these handlers must work from the coordinates alone.
		app.mouseDown(null, x, y);
		app.mouseUp(null, x, y);
	}
	
	void drag(float fromX, float fromY, int toX, int toY)
	{
		// The casts truncate, so 225.7 becomes 225, within a pixel of the handle being grabbed.
		app.mouseDown(null, (int) fromX, (int) fromY);
		app.mouseDrag(null, toX, toY);
		app.mouseUp(null, toX, toY);
	}
	
	void throwFromLeft(int... ticks) throws InterruptedException
	{
		play("dsa", ticks);
		// The throw has left the hand once ball 1 is no longer caught on the left.
		waitFor("left throw", () -> !app.caughtLeft[1]);
	}
	
	// Throws with an even rhythm and follows the thrown ball: it rises to the hand's throw height
	// and comes down through the other hand's catch point.
	void checkThrow(String keys, int ball, float throwHeight, float catchX, float catchY, IntSupplier skillBar) throws InterruptedException
	{
		play(keys, 3, 3, 3);
		waitFor("throw", () -> app.velY[ball] > 0);
		// The horizontal velocity must point from the ball toward the catch point.
		assertEquals(Math.signum(catchX - app.posX[ball]), Math.signum(app.velX[ball]), 0);
		waitFor("peak", () -> app.velY[ball] < 0);
		// The first negative vertical velocity marks the peak, which must be within 15 of the
		// throw height.
		assertEquals(throwHeight, app.posY[ball], 15);
		waitFor("fall to the catch point", () -> app.posY[ball] - app.ballWidth / 2 < catchY);
		// The ball's centre, its x plus half its width, must pass within 10 of the catch point's
		// x.
		assertEquals(catchX, app.posX[ball] + app.ballWidth / 2, 10);
		// The bar is 10 minus the rounded error in tenths of errorSize; an error of 0.26 errorSize
		// gives (int)(2.6 + .5) = 3, so the bar shows 7.
		waitFor("skill bar", () -> skillBar.getAsInt() == 10 - Math.abs((int) (10 * (ball == 1 ? app.ERRORLEFT() : app.ERRORRIGHT()) / app.errorSize + .5)));
	}
	
	@Test
	public void startLoadsTheImagesAndPaintsTheSceneWithThreeBallsInTheHands() throws Exception
	{
		// checkAll returns true once every tracked image has finished loading, whether it loaded
		// or failed; isErrorAny then tells which.
		waitFor("images", () -> app.tracker.checkAll());
		assertFalse(app.tracker.isErrorAny());
		assertTrue(app.caughtRight[0] && app.caughtLeft[1] && app.caughtRight[2]);
		assertEquals(app.lhy + app.ballWidth, app.posY[1], 0);
		int scene= ImageIO.read(new File("src/main/webapp/scene.jpg")).getRGB(200, 200);
		// The centre pixel must match scene.jpg, which shows the background has been drawn; the
		// cast expects offScreenImg to be a BufferedImage.
		waitFor("painted", () -> ((BufferedImage) app.offScreenImg).getRGB(200, 200) == scene);
	}
	
	@Test
	public void leftHandThrowsTowardTheRightCatchPoint() throws Exception
	{
		checkThrow("dsa", 1, app.throwHeightL, app.perfectRX, app.perfectRY, () -> app.leftSkillBar);
	}
	
	@Test
	public void rightHandThrowsTowardTheLeftCatchPoint() throws Exception
	{
		checkThrow("hjk", 2, app.throwHeightR, app.perfectLX, app.perfectLY, () -> app.rightSkillBar);
	}
	
	@Test
	public void rightHandCatchesTheLeftThrowAndCarriesIt() throws Exception
	{
		throwFromLeft(3, 3, 3);
		// Only start the right hand once the ball is falling below 230, so its presses happen
		// while the ball comes down.
		waitFor("ball falling", () -> app.velY[1] < 0 && app.posY[1] < 230);
		play("hjk", 2, 2, 2);
		waitFor("catch", () -> app.caughtRight[1]);
		// A carried ball's x is the hand x, less half a ball, plus half the hand, plus that ball's
		// displacement; the hand must also be away from its natural x.
		waitFor("ball rides with the moving hand", () -> app.rhx != app.naturalRX
				&& Math.abs(app.rhx - app.ballWidth / 2 + app.handW / 2 + app.displacement[1] - app.posX[1]) < 0.01);
	}
	
	@Test
	public void freeBallsPushApartBounceAndRestOnTheFloor() throws Exception
	{
		// The centres start about 11.2 apart (hypot of 5 and 10), well inside one 25-pixel ball,
		// and both balls are released.
		app.posX[0]= 200; app.posY[0]= 250; app.posX[1]= 205; app.posY[1]= 260;
		app.caughtRight[0]= false; app.caughtLeft[1]= false;
		waitFor("pushed apart", () -> app.distance(app.posX[0], app.posY[0], app.posX[1], app.posY[1]) >= app.ballWidth);
		// A bounce shows as upward velocity while posY is still below zero.
		waitFor("bounce", () -> app.velY[0] > 0 && app.posY[0] < 0);
		waitFor("rest on the floor", () -> app.stopped[0] && app.stopped[1]);
		// The resting height is ballWidth minus 70, which is -45 at the default width of 25.
		assertEquals(app.ballWidth - 70, app.posY[1], 0);
	}
	
	@Test
	public void ballButtonAddsAndRemovesBallsFromTwoToSeven() throws Exception
	{
		throwFromLeft(2, 2, 2);
		for (int i= 0; i < 6; i++)
		{
			// The upper half of the button adds a ball; six clicks from 3 would make 9, so the
			// count stops at 7.
			click(app.ballButtonX + 10, app.ballButtonY + 4);
		}
		assertEquals(7, app.total);
		assertTrue(app.caughtLeft[1] && app.caughtRight[6]);
		for (int i= 0; i < 6; i++)
		{
			// The lower half removes a ball, stopping at 2.
			click(app.ballButtonX + 10, app.ballButtonY + 15);
		}
		assertEquals(2, app.total);
	}
	
	@Test
	public void zoomButtonSwitchesToSmallSpritesAndBack() throws Exception
	{
		// A zoom of 1.5 divides sizes: the ball becomes (int)(25 / 1.5) = 16 and the throw height
		// 300 / 1.5 = 200.
		click(app.zoomX + 10, app.zoomY + 10);
		assertEquals(1.5, app.zoom, 0);
		assertEquals(16, app.ballWidth);
		assertEquals(200, app.throwHeightL, 0.01);
		assertEquals(app.rhy + 16, app.posY[0], 0);
		click(app.zoomX + 10, app.zoomY + 10);
		assertEquals(1, app.zoom, 0);
		assertEquals(25, app.ballWidth);
		assertEquals(300, app.throwHeightL, 0.01);
	}
	
	@Test
	public void refreshPutsTheBallsBackAndResetsTheCustomSettings() throws Exception
	{
		throwFromLeft(2, 2, 2);
		click(app.refreshX + 10, app.refreshY + 10);
		assertTrue(app.caughtLeft[1]);
		click(app.customX + 10, app.customY + 10);
		// Lowers gravity so the refresh can be seen to restore 10.
		drag(app.timeX + 5, 250, app.timeX + 5, 299);
		click(app.zoomX + 10, app.zoomY + 10);
		click(app.refreshX + 10, app.refreshY + 10);
		assertEquals(10, app.gravity, 0);
		assertEquals(1, app.zoom, 0);
		assertEquals(25, app.ballWidth);
	}
	
	@Test
	public void customiseModeDragsHeightsCatchPointsAndDirections() throws Exception
	{
		click(app.customX + 10, app.customY + 10);
		assertTrue(app.customise);
		// Screen y is 400 minus the height, so dropping the handle at y 150 sets 250, and at 120
		// sets 280.
		drag(225, 400 - app.throwHeightL, 225, 150);
		assertEquals(250, app.throwHeightL, 0);
		drag(175, 400 - app.throwHeightR, 175, 120);
		assertEquals(280, app.throwHeightR, 0);
		// Screen point (60, 300) is the model point (60, 100).
		drag(app.perfectLX, 400 - app.perfectLY, 60, 300);
		assertEquals(60, app.perfectLX, 0);
		assertEquals(100, app.perfectLY, 0);
		// The direction handle is grabbed 20 right of the hand's natural x and 10 lower on screen.
		drag(app.naturalLX + 20, 410 - app.naturalLY, 110, 345);
		assertEquals(-1, app.directionL);
		drag(app.naturalRX + 20, 410 - app.naturalRY, 300, 345);
		assertEquals(-1, app.directionR);
		click(app.customX + 10, app.customY + 10);
		assertFalse(app.customise);
	}
	
	@Test
	public void gravitySliderSetsGravityFromFiveToTen() throws Exception
	{
		click(app.customX + 10, app.customY + 10);
		// A drag of 9 pixels down gives gravity 7, and naturalV is then 24 * 7 * 3 / 50 = 10.08.
		drag(app.timeX + 5, 250, app.timeX + 5, 259);
		assertEquals(7, app.gravity, 0);
		assertEquals(24 * 7 * 3 / 50f, app.naturalV, 0.001);
		// Far drags clamp gravity to 10 upward and 5 downward.
		drag(app.timeX + 5, 250, app.timeX + 5, 0);
		assertEquals(10, app.gravity, 0);
		drag(app.timeX + 5, 250, app.timeX + 5, 399);
		assertEquals(5, app.gravity, 0);
	}
	
	@Test
	public void timingErrorSquaresMakeThrowsMissByTheRhythmError() throws Exception
	{
		click(app.customX + 10, app.customY + 10);
		// After a refresh, the square at +3 clears noError again and the one at +9 sets it.
		click(app.errorX + 3, app.errorY + 3);
		assertFalse(app.noError);
		// Ticks of 1, 12 and 1 make an uneven rhythm, so ERRORLEFT is not zero.
		throwFromLeft(1, 12, 1);
		float missed= app.velX[1];
		click(app.refreshX + 10, app.refreshY + 10);
		click(app.errorX + 3, app.errorY + 3);
		click(app.errorX + 3, app.errorY + 9);
		assertTrue(app.noError);
		throwFromLeft(1, 12, 1);
		assertEquals(app.ERRORLEFT() > 0, missed > app.velX[1]);
		// The miss in velX is ERRORLEFT / (15 * gravity * 1.1); an error of 16.5 at gravity 10
		// shifts it by 0.1.
		assertEquals(Math.abs(app.ERRORLEFT()) / (15 * app.gravity * 1.1), Math.abs(missed - app.velX[1]), 0.02);
	}
	
	@Test
	public void questionButtonPicksOneOfTheSevenPresets() throws Exception
	{
		// Each row holds one preset's zoom, ball count, and left and right throw heights.
		float presets[][]= {{1, 4, 300, 300}, {1.5f, 6, 395, 395}, {1, 3, 300, 300}, {1, 3, 350, 300}, {1.5f, 5, 250, 375}, {1, 3, 150, 330}, {1.5f, 7, 395, 395}};
		click(app.ballButtonX + 10, app.ballButtonY + 15);
		click(app.customX + 10, app.customY + 10);
		click(app.questionX + 10, app.questionY + 10);
		float picked[]= {app.zoom, app.total, app.throwHeightL, app.throwHeightR};
		assertTrue(Arrays.stream(presets).anyMatch(preset -> Arrays.equals(preset, picked)));
		assertEquals((int) (25 / app.zoom), app.ballWidth);
	}
	
	@Test
	public void rhythmErrorIsZeroForAnEvenRhythmAndSignedByDirection()
	{
		// Presses at 0, 5 and 10 with equal holds are evenly spaced, so there is no error.
		app.leftTimer= new float[]{0, 5, 10}; app.leftTimerUp= new float[]{2, 7, 12};
		assertEquals(0, app.ERRORLEFT(), 0);
		app.leftTimer= new float[]{0, 3, 10}; app.leftTimerUp= new float[]{0, 3, 10};
		app.rightTimer= app.leftTimer; app.rightTimerUp= app.leftTimerUp;
		// The same uneven timings read as +16 for the left hand and -16 for the right, and
		// directionL flips the sign.
		assertEquals(16, app.ERRORLEFT(), 0.001);
		assertEquals(-16, app.ERRORRIGHT(), 0.001);
		app.directionL= -1;
		assertEquals(-16, app.ERRORLEFT(), 0.001);
	}
	
	@Test
	public void velocityReachesTheThrowHeightAndLandsAtTheAimedX()
	{
		// True asks for the x part and false the y part of a throw from (100, 90) that peaks at
		// 300 and lands at x 330 when back down at 65.
		float vx= app.velocity(true, 100, 90, 330, 65, 300), vy= app.velocity(false, 100, 90, 330, 65, 300);
		// The flight as run() moves a ball, in small steps: velY loses gravity per second and
		// positions advance by vel*15*gravity per second.
		double x= 100, y= 90, v= vy, top= y, dt= .0001;
		// Steps until the ball has passed its peak and fallen to 65.
		while (v > 0 || y > 65)
		{
			v-= app.gravity * dt;
			x+= vx * 15 * app.gravity * dt;
			y+= v * 15 * app.gravity * dt;
			top= Math.max(top, y);
		}
		assertEquals(300, top, 0.5);
		assertEquals(330, x, 0.5);
	}
	
	@Test
	public void ballToBallAngleCoversFourQuadrantsAndCoincidentPoints()
	{
		// Angles run from 0 to 2π counter-clockwise from +x with y up, and coincident points give
		// 0.
		assertEquals(Math.PI / 4, app.BallToBallAngle(0, 0, 1, 1), 1e-6);
		assertEquals(3 * Math.PI / 4, app.BallToBallAngle(0, 0, -1, 1), 1e-6);
		assertEquals(5 * Math.PI / 4, app.BallToBallAngle(0, 0, -1, -1), 1e-6);
		assertEquals(7 * Math.PI / 4, app.BallToBallAngle(0, 0, 1, -1), 1e-6);
		assertEquals(Math.PI / 2, app.BallToBallAngle(3, 3, 3, 5), 1e-6);
		assertEquals(0, app.BallToBallAngle(3, 3, 3, 3), 0);
	}
	
	@Test
	public void checkForCatchTakesAFallingBallOverThePalmOnly() throws Exception
	{
		Thread animation= app.animate;
		app.animate= null;
		// Waits for the animation thread to end, so only the test moves the ball.
		animation.join();
		app.caughtLeft[1]= false;
		// The ball sits 2 above its resting height over the palm, moving up, which must not be
		// caught.
		app.posX[1]= app.lhx + 5; app.posY[1]= app.lhy + app.ballWidth + 2; app.velY[1]= 1;
		app.checkForCatch();
		assertFalse(app.caughtLeft[1]);
		app.velY[1]= -1;
		app.checkForCatch();
		assertTrue(app.caughtLeft[1]);
		// A falling ball is snapped to one ball width above the hand and stopped.
		assertEquals(app.lhy + app.ballWidth, app.posY[1], 0);
		assertEquals(0, app.velY[1], 0);
	}
	
	@Test
	public void laterPressesAimAHandThatHasLeftItsRestHeightAtTheFallingBall() throws Exception
	{
		Thread animation= app.animate;
		app.animate= null;
		animation.join();
		app.keyDown(null, 'd');
		app.keyDown(null, 'h');
		// After the first presses, both hands are lifted 10 and a ball falls at 175 over each side
		// before the second presses.
		app.lhy+= 10; app.rhy+= 10;
		app.posX[1]= 150; app.posX[0]= 250;
		app.posY[1]= app.posY[0]= 175;
		app.velY[1]= app.velY[0]= -1;
		app.keyDown(null, 's');
		app.keyDown(null, 'j');
		assertTrue(app.targetLeftY > app.lhy);
		assertTrue(app.targetRightY > app.rhy);
	}
	
	@Test
	public void dragKeepsThrowHeightsAboveTheHandsAndBelow395AndCatchPointsBelowThem() throws Exception
	{
		click(app.customX + 10, app.customY + 10);
		drag(225, 400 - app.throwHeightL, 225, 390);
		// A handle dragged down to screen 390 stops 60 above the higher hand, and both catch
		// points move to 60 below it.
		assertEquals(Math.max(app.lhy, app.rhy) + 60, app.throwHeightL, 0);
		assertEquals(app.throwHeightL - 60, app.perfectLY, 0);
		assertEquals(app.throwHeightL - 60, app.perfectRY, 0);
		drag(175, 400 - app.throwHeightR, 175, -50);
		// A drag above the window stops the height at 395.
		assertEquals(395, app.throwHeightR, 0);
	}
}
