/*
 * Animates a juggler's two hands and up to seven balls in a 400-pixel-tall scene. World heights
 * are measured upward and drawn at screen row 400 minus the height. A background thread ticks
 * every 25 ms and does the following in order: moves each hand along a throw arc or eases it
 * toward a target, releases a held ball with a velocity aimed at a landing point, applies gravity,
 * resolves ball collisions, tests for catches and repaints through an off-screen buffer. Three
 * timed key presses per hand (D, S, A for the left, H, J, K for the right) drive each throw, and
 * how evenly they are spaced sets the landing error. Mouse clicks and drags toggle zoom, change
 * the ball count and enter a customise mode that edits throw heights, landing targets, arc
 * directions and gravity, all through fields shared by the handlers and the thread.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

public class juggling extends Applet implements Runnable
{
	/**
	 * Animation thread. The run loop continues only while this field still refers to the running
	 * thread, so stop ends the loop by clearing it.
	 */
	Thread animate = null;
	
	/**
	 * Off-screen frame that paint draws everything into before copying it to the screen in one
	 * call; g is its drawing context, created in init.
	 */
	Image offScreenImg;
	Graphics g;
	
	/**
	 * Every image is registered in group 0 so paint can block until all have loaded.
	 */
	MediaTracker tracker;
	Image background, palm, fingers, palmR, fingersR, palmSmall, fingersSmall, palmRSmall, fingersRSmall, red, yellow, blue, redSmall, yellowSmall, blueSmall,hammer, direction1,direction2,direction1Small,direction2Small,redCross,blueCross,redCrossSmall,blueCrossSmall, refresh, ballButton, question;
	
	/**
	 * Top-left corners of the on-screen controls in screen pixels (y grows downward), used both
	 * for hit tests in mouseDown and for drawing in paint.
	 */
	int questionX=190, questionY=370, timeX=370, zoomX=20, zoomY=360, customX=50, customY=358, refreshX=17, refreshY=325, ballButtonX=78, ballButtonY=360, errorX=68, errorY=30;
	/**
	 * zoom is either 1 or 1.5, and most sizes and speeds are divided by it, so 1.5 shows
	 * everything two thirds as large. timeY is the top of the 100-pixel gravity slider.
	 */
	float timeY=200, zoom=1;
	
	/**
	 * Drag flags: set by a press in mouseDown, read by mouseDrag and cleared together in mouseUp.
	 */
	boolean changeTime=false, customise=false, changeLDirection, changeRDirection;
	/**
	 * Last pointer position during a direction drag; each drag event compares against it and then
	 * replaces it.
	 */
	int dirX,dirY;
	
	/**
	 * Arc angle in degrees at which a hand's throw ends and its ball is released; arcs start at
	 * -32 (polarL, polarR).
	 */
	float throwAngle=170;                      
	/**
	 * Number of balls in play; the buttons keep it between 2 and 7, and customise mode animates
	 * only the first two.
	 */
	int total=3;
	/**
	 * When true, released balls aim exactly at their landing targets. When false, the key-timing
	 * error from ERRORLEFT or ERRORRIGHT shifts the horizontal target.
	 */
	boolean noError=true;
	/**
	 * ERR is the largest timing error in pixels at zoom 1; errorSize is ERR divided by the current
	 * zoom.
	 */
	float ERR=40, errorSize;
	
	/**
	 * Kept between 5 and 10 by the slider clamp. Gravity also multiplies the per-tick movement of
	 * balls, so larger values speed up the whole animation.
	 */
	float gravity;
	int handW, handH, ballWidth;
	/**
	 * Peak heights of balls thrown by the left and right hand respectively; mouseDrag keeps each
	 * one at least 60/zoom above the higher hand and no higher than 395.
	 */
	float throwHeightL, throwHeightR;
	boolean moveHeightL, moveHeightR;
	/**
	 * Per-tick step in pixels with which an idle hand drifts back to its rest point,
	 * 24*gravity*total/(50*zoom); gravity 10, 3 balls and zoom 1 give 14.4.
	 */
	float naturalV;
	/**
	 * The direction fields are +1 or -1 and pick which way a hand travels around its throw oval.
	 * The limit fields cap how high a reaching hand may rise: 30/zoom above its rest height.
	 */
	int directionL, directionR, lhyLimit, rhyLimit;
	/**
	 * ovalWidth and ovalHeight are the half-axes of the throw arc, and handSpeed sets the arc step
	 * (16*handSpeed degrees per tick). natural* are rest positions and perfect* are landing
	 * targets: perfectL receives right-hand throws and perfectR receives left-hand throws. lhx/lhy
	 * and rhx/rhy give the left end and height of each hand's catching span.
	 */
	float ovalWidth, ovalHeight, handSpeed, naturalLX, naturalLY, perfectLX, perfectLY, lhx, lhy, rhx, rhy, naturalRX,naturalRY, perfectRX, perfectRY;    
	
	//////////// Left Hand Controls ////////////
	
	boolean movePerfectL=false; 
	/**
	 * Skill-bar cells currently filled; paint adds one per frame until the score is reached, and
	 * releasing A resets it to zero.
	 */
	int leftSkillBar=0;
	/**
	 * Ticks elapsed since D was pressed; run adds one per tick while leftStart is set.
	 */
	float left=0;
	/**
	 * Tick counts at the presses of D, S and A; a zero entry counts as not yet recorded.
	 */
	float leftTimer[]= new float[3]; 
	/**
	 * Tick counts at the releases of D, S and A. A non-zero third entry means a sequence has
	 * completed, which turns on the skill bar and the hand's drift back to rest.
	 */
	float leftTimerUp[]= new float[3]; 
	/**
	 * True while the left hand is travelling along its throw arc.
	 */
	boolean startThrowL=false;
	/**
	 * Arc start angle in degrees. throwLTimer holding exactly this value means no arc is running,
	 * which D requires before it can begin a new sequence.
	 */
	float polarL=-32, throwLTimer=polarL; 
	/**
	 * True from the D press until the A release.
	 */
	boolean leftStart=false;
	/**
	 * Point the left hand eases toward when it is not on its arc, and the per-tick step toward it,
	 * both set by moveLeftHand.
	 */
	float targetLeftX, targetLeftY, moveLX, moveLY;
	
	/**
	 * caughtLeft[i] means ball i rides in the left hand; run then places it from the hand each
	 * tick instead of moving it by its velocity.
	 */
	boolean caughtLeft[]= new boolean[7];
	/**
	 * Centre of the left throw oval. It is placed at the A release so that the arc starts exactly
	 * at the hand's current position.
	 */
	float ovalLY, ovalLX;
	
	//////////// Right Hand Controls ////////////
	
	boolean movePerfectR=false;  
	/**
	 * Right-hand counterparts of the left-hand fields above, driven by H, J and K.
	 */
	int rightSkillBar=0;
	float right=0; 
	float rightTimer[]= new float[3];
	float rightTimerUp[]= new float[3];
	boolean rightStart=false;
	boolean caughtRight[]= new boolean[7];
	boolean startThrowR=false;
	float polarR=-32, throwRTimer=polarR;
	
	float targetRightX, targetRightY, moveRX, moveRY;
	
	float ovalRY, ovalRX;
	
	//////////// Ball Controls ////////////
	
	int displacement[]= new int[7];
	/**
	 * stopped[i] means ball i has come to rest on the floor; it takes no further part in motion or
	 * collisions until setBalls clears the flag.
	 */
	boolean stopped[]= new boolean[7];  
	/**
	 * Velocities in internal units: each tick moves a ball by velocity times 0.375*gravity/zoom
	 * pixels and lowers velY by 0.025*gravity/zoom.
	 */
	float velX[]= new float[7], velY[]= new float[7];
	/**
	 * posX is the left edge of the ball image and posY its top edge measured upward. A ball
	 * resting in a hand has posY equal to the hand height plus ballWidth.
	 */
	float posX[]= new float[7];
	float posY[]= new float[7]; 
	
	
	///////////////////////////////////////////////////////
	///////////                            //////////////
	///////////             Applet         //////////////
	///////////                            //////////////
	///////////////////////////////////////////////////////
	
	public void start()
	{		
		// Creates a thread only if none is running, so repeated start calls don't launch a second
		// animation loop.
		if (animate== null)
		{
			animate= new Thread(this);
			animate.start();
		}
	} 
	
	public void stop()
	{
		// Clearing the field makes run's identity check fail, so the thread leaves its loop after
		// the current tick.
		animate= null;
	}
	
	public void init()
	{
		// Sets up the initial zoom-1 scene and places the balls before any drawing happens.
		initialise();
		// The buffer matches the applet's size; paint draws into it through g.
		offScreenImg= createImage(this.size().width, this.size().height);
		g= offScreenImg.getGraphics();
		
		
		// getImage returns at once and loads in the background, and names resolve against the code
		// base. The tracker registered below lets paint wait until loading finishes.
		background= getImage(getCodeBase(), "scene.jpg");
		red= getImage(getCodeBase(), "jBallRed.gif");
		yellow= getImage(getCodeBase(), "jBallYellow.gif");
		blue= getImage(getCodeBase(), "jBallBlue.gif");
		redSmall= getImage(getCodeBase(), "jBallRedSmall.gif");
		yellowSmall= getImage(getCodeBase(), "jBallYellowSmall.gif");
		blueSmall= getImage(getCodeBase(), "jBallBlueSmall.gif");
		palm= getImage(getCodeBase(), "palm.gif");
		fingers= getImage(getCodeBase(), "fingers.gif");
		palmR= getImage(getCodeBase(), "palmR.gif");
		fingersR= getImage(getCodeBase(), "fingersR.gif");
		palmSmall= getImage(getCodeBase(), "palmSmall.gif");
		fingersSmall= getImage(getCodeBase(), "fingersSmall.gif");
		palmRSmall= getImage(getCodeBase(), "palmRSmall.gif");
		fingersRSmall= getImage(getCodeBase(), "fingersRSmall.gif");
		hammer= getImage(getCodeBase(), "hammer.gif");
		direction1= getImage(getCodeBase(), "direction.gif");
		direction2= getImage(getCodeBase(), "direction2.gif");
		direction1Small= getImage(getCodeBase(), "directionSmall.gif");
		direction2Small= getImage(getCodeBase(), "direction2Small.gif");
		redCross= getImage(getCodeBase(), "redCross.gif");
		blueCross= getImage(getCodeBase(), "blueCross.gif");
		redCrossSmall= getImage(getCodeBase(), "redCrossSmall.gif");
		blueCrossSmall= getImage(getCodeBase(), "blueCrossSmall.gif");
		refresh= getImage(getCodeBase() , "refresh.gif");
		ballButton= getImage(getCodeBase(), "ballButton.gif");
		question= getImage(getCodeBase(), "question.gif");
		
		tracker= new MediaTracker(this);       
		tracker.addImage(background, 0);
		tracker.addImage(red, 0);
		tracker.addImage(yellow, 0);
		tracker.addImage(blue, 0);
		tracker.addImage(redSmall, 0);
		tracker.addImage(yellowSmall, 0);
		tracker.addImage(blueSmall, 0);
		tracker.addImage(palm, 0);
		tracker.addImage(fingers, 0);
		tracker.addImage(palmR, 0);
		tracker.addImage(fingersR, 0);
		tracker.addImage(palmSmall, 0);
		tracker.addImage(fingersSmall, 0);
		tracker.addImage(palmRSmall, 0);
		tracker.addImage(fingersRSmall, 0);
		tracker.addImage(hammer, 0);
		tracker.addImage(direction1, 0);
		tracker.addImage(direction2, 0);
		tracker.addImage(direction1Small, 0);
		tracker.addImage(direction2Small, 0);
		tracker.addImage(redCross, 0);
		tracker.addImage(blueCross, 0);
		tracker.addImage(redCrossSmall, 0);
		tracker.addImage(blueCrossSmall, 0);
		tracker.addImage(refresh, 0);
		tracker.addImage(ballButton, 0);
		tracker.addImage(question, 0);
		
	}  
	
	
	
	
	///////////////////////////////////////////////////////
	///////////                            //////////////
	///////////         User Input         //////////////
	///////////                            //////////////
	///////////////////////////////////////////////////////
	
	public boolean mouseDown (Event e, int x, int y){

		// Editing controls respond only in customise mode. Clicks on the landing crosses, height
		// bars and direction arrows return at once, so one press starts at most one drag.
		if(customise)
		{
			if (x>questionX&&x<questionX+20&&y>questionY&&y<questionY+25)
			{
				// The question icon replaces the settings with one of seven presets.
				randomSetup();
			}
			// Two stacked 6-pixel error squares: the upper one turns timing error on, the lower
			// one turns it off.
			if (x>errorX&&x<errorX+6&&y>errorY&&y<errorY+6)
			{
				noError=false;
			}
			if (x>errorX&&x<errorX+6&&y>errorY+6&&y<errorY+12)
			{
				noError=true;
			}
			// Landing targets are hit-tested in world coordinates (400-y), within half a ball
			// width of the point. The left target is checked first, so it wins where the two
			// overlap.
			if (distance(x,y,perfectLX,400-perfectLY)<ballWidth/2)
			{
				movePerfectL=true;
				return true;
			}
			if (distance(x,y,perfectRX,400-perfectRY)<ballWidth/2)
			{
				movePerfectR=true; 
				return true;
			}
			// Height bars: the right-hand bar spans x 150 to 200 and the left-hand bar x 200 to
			// 250. Each is grabbed from 6 pixels below to 8 above its height.
			if (400-y<throwHeightR+8&&400-y>throwHeightR-6&&x>150&&x<200)
			{
				moveHeightR=true;
				return true;
			}
			if (400-y<throwHeightL+8&&400-y>throwHeightL-6&&x>200&&x<250)
			{
				moveHeightL=true;
				return true;				
			}
			// Direction-arrow boxes around each hand's rest point, from 10/zoom left to 50/zoom
			// right and 50/zoom below it. The pointer position is stored for mouseDrag to compare
			// against.
			if (x>naturalLX-10/zoom&&x<naturalLX+50/zoom&&400-y>naturalLY-50/zoom&&400-y<naturalLY)
			{
				changeLDirection=true;
				dirX=x; dirY=y;
				return true;
			}
			if (x>naturalRX-10/zoom&&x<naturalRX+50/zoom&&400-y>naturalRY-50/zoom&&400-y<naturalRY)
			{
				changeRDirection=true;
				dirX=x; dirY=y;
				return true;
			}
			// Gravity slider, 10 by 100 pixels; the value changes in mouseDrag.
			if (x>timeX&&x<timeX+10&&y>timeY&&y<timeY+100)
			{
				changeTime=true;
			}
		}
		
		// Zoom button toggles between 1 and 1.5. zoom() must follow the assignment because it
		// branches on the new value.
		if (x>=zoomX&&x<=zoomX+20&&y>=zoomY&&y<=zoomY+20)
		{
			if (zoom==1)
			{
				zoom=1.5f;
				zoom();
			}
			else
			{
				zoom=1;
				zoom();
			}
		}
		
		
		
		// Customise toggle resets the balls either way. On leaving, handSpeed is recomputed for
		// the real ball count because run overwrites it with a two-ball value while customising;
		// zoom cancels out, so gravity 10, 3 balls and heights of 300 give 1.26.
		if (x>=customX&&x<=customX+20&&y>=customY&&y<=customY+20)
		{
			if (!customise)
			{
				customise=true;
				setBalls(); 
			}
			else
			{
				customise=false;
				setBalls();
				handSpeed=(float)( 12.6*(gravity/zoom)*total/Math.min(throwHeightL/zoom,throwHeightR/zoom));
			}
		}
		
		// Reset button: in customise mode it also restores zoom and every default setting, and in
		// either mode the balls go back to the hands.
		if (x>=refreshX&&x<refreshX+25&&y>refreshY&&y<refreshY+25)
		{
			if (customise)
			{
				zoom=1;
				initialise();
			}
			setBalls();
		}
		
		
		// The upper 8-pixel half of the ball button adds a ball up to 7; the lower half, 11 to 19
		// pixels down, removes one down to 2. Both speeds depend on the count and are recomputed,
		// and the balls are reset even at the limit.
		if (x>=ballButtonX&&x<ballButtonX+25&&y>ballButtonY&&y<ballButtonY+8)
		{
			if (total<7)
			{
				total++;
				handSpeed=(float)( 12.6*(gravity/zoom)*total/Math.min(throwHeightL/zoom,throwHeightR/zoom));
				naturalV=24*gravity*total/(50*zoom);
			}
			setBalls();
		}
		
		if (x>=ballButtonX&&x<ballButtonX+25&&y>ballButtonY+11&&y<ballButtonY+19)
		{
			if (total>2)
			{
				total--;
				handSpeed=(float)( 12.6*(gravity/zoom)*total/Math.min(throwHeightL/zoom,throwHeightR/zoom));
				naturalV=24*gravity*total/(50*zoom);
			}
			setBalls();
		}
		
		
		// Every press is reported as handled.
		return true;
	}
	
	public boolean mouseDrag(Event e,int x, int y)
	{
		if (customise)
		{
			if (changeTime)
			{
				// Maps the slider to gravity 5 to 10. With timeY 200, pointer y 299 gives 0/20+5 =
				// 5 and y 199 gives 100/20+5 = 10; values beyond these are clamped.
				gravity=(timeY+99-y)/20+5;
				if (gravity>10) {gravity=10;} 
				if (gravity<5) {gravity=5;}
				handSpeed=(float)( 12.6*(gravity/zoom)*total/Math.min(throwHeightL/zoom,throwHeightR/zoom));
				naturalV=24*gravity*total/(50*zoom);
			}
			
			// Direction follows the horizontal drag relative to the previous event. The right
			// hand's mapping is mirrored: a leftward drag sets -1 for the left hand but +1 for the
			// right.
			if (changeLDirection)
			{
				if (x<dirX)
				{
					directionL=-1;
				}
				else
				{
					directionL=1;
				}
				dirX=x; dirY=y;
			}
			if (changeRDirection)
			{
				if (x<dirX)
				{
					directionR=1;
				}
				else
				{
					directionR=-1;
				}
				dirX=x; dirY=y;
			}
			// Only the left target is kept inside the 400-pixel square.
			if (movePerfectL&&x>0&&x<400&&y>0&&y<400)
			{
				perfectLX=x; perfectLY=400-y;     
			}
			if (movePerfectR)
			{
				perfectRX=x; perfectRY=400-y;
			}
			if (moveHeightL)
			{
				throwHeightL=400-y;
			}
			if (moveHeightR)
			{
				throwHeightR=400-y;
			}
			
			// These clamps run on every drag in customise mode, whatever is being dragged. Each
			// peak stays at least 60/zoom above the higher hand and no higher than 395.
			if (throwHeightL<Math.max(lhy,rhy)+60/zoom)
			{
				throwHeightL=Math.max(lhy,rhy)+60/zoom;
			}
			if (throwHeightR<Math.max(lhy,rhy)+60/zoom)
			{
				throwHeightR=Math.max(lhy,rhy)+60/zoom;
			}
			if (throwHeightL>395)
			{
				throwHeightL=395;
			}
			if (throwHeightR>395)
			{
				throwHeightR=395;
			}
			
			// Keeps each landing target below the lower peak. Once a target comes within 50 pixels
			// of it, the target is pushed to 60 below; for example, peaks of 300 and 250 with a
			// target at 210 move the target to 190.
			if (perfectLY>Math.min(throwHeightL,throwHeightR)-50)
			{
				perfectLY=Math.min(throwHeightL,throwHeightR)-60;
			}
			if (perfectRY>Math.min(throwHeightL,throwHeightR)-50)
			{
				perfectRY=Math.min(throwHeightL,throwHeightR)-60;
			}
		}
		return true;
	}
	
	public boolean mouseUp(Event e, int x, int y)
	{
		changeTime=false;
		changeRDirection=false;
		changeLDirection=false;
		moveHeightL=false;
		moveHeightR=false;
		movePerfectL=false;
		movePerfectR=false;
		// Clears every drag flag and returns false, so the release is not reported as handled.
		return false;
	}
	
	
	public boolean keyDown(Event e, int key) {
		// D begins a left sequence only if none is running and the arc is idle. It zeroes the tick
		// counter and every recorded time, then makes the first reach toward a falling ball with
		// factor 3.
		if ((key=='D' || key=='d') && leftStart==false&&throwLTimer==polarL)
		{
			leftStart=true; 
			left=0;
			leftTimer[0]=left; leftTimer[1]=0;leftTimer[2]=0;
			leftTimerUp[0]=0;leftTimerUp[1]=0;leftTimerUp[2]=0;
			startThrowL=false;
			moveLeftHand(3);
			
		}
		
		// S and A each record their press tick once per sequence and reach again. Factors 4 and 5
		// cover a smaller fraction of the remaining gap and shift the target further sideways.
		if ((key=='S' || key=='s') && leftStart==true&&leftTimer[1]==0)
		{
			leftTimer[1]=left;
			moveLeftHand(4); 
		} 
		
		if ((key=='A' || key=='a') && leftStart==true&&leftTimer[2]==0)
		{
			leftTimer[2]=left;
			moveLeftHand(5);
		}
		
		// The right-hand sequence mirrors the left one using H, J and K.
		if ((key=='H' || key=='h')&&rightStart==false&&throwRTimer==polarR)
		{
			rightStart=true; 
			right=0;
			rightTimer[0]=right; rightTimer[1]=0;rightTimer[2]=0;
			rightTimerUp[0]=0;rightTimerUp[1]=0;rightTimerUp[2]=0;
			startThrowR=false;
			moveRightHand(3);
		}
		
		if ((key=='J' || key=='j') && rightStart==true&& rightTimer[1]==0)
		{
			rightTimer[1]=right;
			moveRightHand(4);
		}
		
		if ((key=='K' || key=='k') && rightStart==true&&rightTimer[2]==0)
		{
			rightTimer[2]=right;
			
			moveRightHand(5);
		}
		
		
		
		return false;
	}
	
	public boolean keyUp(Event e, int key) {
		// Release ticks of D and S are recorded once per sequence.
		if ((key=='D' || key=='d') && leftTimerUp[0]==0 && leftStart==true)
		{
			leftTimerUp[0]=left;
		}
		if ((key=='S' || key=='s') && leftStart==true&&leftTimerUp[1]==0)
		{
			leftTimerUp[1]=left;
		} 
		
		// Releasing A ends the sequence and starts the throw arc at angle polarL. The oval centre
		// is solved from the current hand position so that run's arc formula returns exactly that
		// position at the start angle.
		if ((key=='A' || key=='a') && leftStart==true)
		{
			leftTimerUp[2]=left;
			leftStart=false;   
			startThrowL=true;
			throwLTimer=polarL;
			
			ovalLX=lhx + ovalWidth*directionL*(float)Math.cos(polarL*3.14/180);
			ovalLY=lhy + ovalHeight*(float)Math.sin(polarL*3.14/180);
			// Restarting the skill bar from zero makes it refill one cell per frame toward the new
			// score.
			leftSkillBar=0;
		}
		if ((key=='H' || key=='h') && rightTimerUp[0]==0 && rightStart==true)
		{
			rightTimerUp[0]=right;
		}
		if ((key=='J' || key=='j') && rightStart==true&&rightTimerUp[1]==0)
		{
			rightTimerUp[1]=right;
		} 
		
		if ((key=='K' || key=='k') && rightStart==true)
		{
			rightTimerUp[2 ]=right;   
			rightStart=false;               
			startThrowR=true;
			throwRTimer=polarR;
			// The right oval is mirrored, so its centre is offset with the opposite sign from the
			// left one's.
			ovalRX=rhx - ovalWidth*directionR*(float)Math.cos(polarR*3.14/180);  
			ovalRY=rhy + ovalHeight*(float)Math.sin(polarR*3.14/180);
			rightSkillBar=0;
		}
		
		return false;
	}
	
	
	///////////////////////////////////////////////////////
	///////////                            //////////////
	///////////         Draw Loop          //////////////
	///////////                            //////////////
	///////////////////////////////////////////////////////
	
	public void paint (Graphics screen)
	{
		try
		{
			// Blocks drawing until every image has loaded; an interruption is ignored and drawing
			// goes ahead.
			tracker.waitForAll();
		}
		catch(InterruptedException e)
		{};
		
		g.drawImage(background , 0, 0, this);
		
		
		g.setColor(new Color(0,50,0));
		g.setFont(new Font("Arial",Font.PLAIN,10));
		g.drawString("© http://www.juggler-site.example",235,385);
		
		//////////////////////////////////////////////////
		///////////      Customise        ///////////////
		//////////////////////////////////////////////////
		
		
		if(customise)
		{
			
			
			// Direction arrows are drawn at each hand's rest point. The left hand uses the
			// opposite image for the same value, matching its mirrored meaning.
			if(zoom==1)
			{
				if (directionR==1)
				{
					g.drawImage(direction1,(int)(naturalRX-45),(int)(400-naturalRY-43), this);
				}
				else
				{
					g.drawImage(direction2,(int)(naturalRX-45),(int)(400-naturalRY-43), this);
				}
				
				if (directionL==1)
				{
					g.drawImage(direction2,(int)(naturalLX-45),(int)(400-naturalLY-45), this);
				}
				else
				{
					g.drawImage(direction1,(int)(naturalLX-45),(int)(400-naturalLY-45), this);
				} 
			}
			else
			{
				if (directionR==1)
				{
					g.drawImage(direction1Small,(int)(naturalRX-45/zoom),(int)(400-naturalRY-43/zoom), this);
				}
				else
				{
					g.drawImage(direction2Small,(int)(naturalRX-45/zoom),(int)(400-naturalRY-43/zoom), this);
				}
				
				if (directionL==1)
				{
					g.drawImage(direction2Small,(int)(naturalLX-45/zoom),(int)(400-naturalLY-45/zoom), this);
				}
				else
				{
					g.drawImage(direction1Small,(int)(naturalLX-45/zoom),(int)(400-naturalLY-45/zoom), this);
				}
				
				
				
			}
		}
		
		
		//////////////////////////////////////////////////
		///////////      Skill Bars       ///////////////
		//////////////////////////////////////////////////
		
		g.setColor(new Color(200,0,0));
		// Two skill bars of ten 5-pixel cells each, the left one at x 10 and the right one at x
		// 340.
		g.fillRect(10,30,50,12);
		g.fillRect(340,30,50,12);
		
		
		g.setColor(new Color(0,0,0));
		
		
		for (int i=0; i<10;i++)
		{
			g.drawRect(10+5*i,30,5,12);
			g.drawRect(340+5*i,30,5,12);
		}
		
		
		if (leftTimerUp[2]!=0)
		{
			// Score is 10 minus the error in tenths of its maximum, rounded; direction and
			// errorSize cancel out. A left ratio of 0.5 gives (int)(-4.5) = -4 and so 6 cells,
			// while a right ratio of 0.5 gives (int)5.5 = 5 and 5 cells.
			float loop=10-Math.abs((int)(10*directionL*ERRORLEFT()/errorSize+.5));  
			g.setColor(new Color(200,200,0));
			if (leftSkillBar!=loop)
			{
				// Adding one cell per frame makes the bar fill visibly.
				leftSkillBar++;
			}
			for (int i=0; i<leftSkillBar;i++)
			{
				g.fillRect(11+5*i,31, 4,11);
			}
			
		}
		
		
		
		if (rightTimerUp[2]!=0)
		{
			float loop= 10-Math.abs((int)(10*directionR*ERRORRIGHT()/errorSize+.5));
			g.setColor(new Color(200,200,0));
			if (rightSkillBar!=loop)
			{
				rightSkillBar++;
			}
			for (int i=0; i<rightSkillBar;i++)
			{
				// The right bar fills from its right end leftward.
				g.fillRect(386-5*i,31, 4,11);
			}
		}
		
		//////////////////////////////////////////////////
		///////////        Zoom Button        ///////////////
		//////////////////////////////////////////////////
		
		
		
		
		
		if(zoom==1)
		{
			// At zoom 1 the button shows a framed inner square; at 1.5 the scene fills the whole
			// button.
			g.setColor(new Color(255,255,255));
			g.fillRect(zoomX,zoomY,20,20);
			g.setColor(new Color(0,170,0));
			g.fillRect(zoomX+3,zoomY+3,14,14);
			g.setColor(new Color(0,150,250));
			g.fillRect(zoomX+3,zoomY+3,14,7);
		}
		else
		{
			g.setColor(new Color(0,170,0));
			g.fillRect(zoomX,zoomY,20,20);
			g.setColor(new Color(0,150,250));
			g.fillRect(zoomX,zoomY,20,10);
		}
		
		g.setColor(new Color(0,0,0));
		g.drawRect(zoomX,zoomY,20,20);
		g.drawRect(zoomX+3,zoomY+3,14,14);
		
		g.drawImage(hammer, customX,customY, this);
		g.drawImage(refresh,refreshX,refreshY,this);
		g.drawImage(ballButton, ballButtonX, ballButtonY, this);
		
		
		
		
		//////////////////////////////////////////////////
		///////////          Draw Balls      ///////////////
		//////////////////////////////////////////////////
		
		if(zoom==1)
		{
			// Fingers are drawn before the balls and palms after them, so a held ball appears
			// between the two layers. Both layers are scaled by 1/zoom.
			g.drawImage(fingers,(int)lhx-6,(int)(400-lhy-28/zoom),(int)(44/zoom),(int)(39/zoom), this);
			g.drawImage(fingersR,(int)(rhx-1),(int)(400-rhy-28/zoom),(int)(44/zoom),(int)(39/zoom), this);
		}
		
		else
		{
			g.drawImage(fingersSmall,(int)lhx-6,(int)(400-lhy-28/zoom),(int)(44/zoom),(int)(39/zoom), this);
			g.drawImage(fingersRSmall,(int)(rhx-1),(int)(400-rhy-28/zoom),(int)(44/zoom),(int)(39/zoom), this);
		}
		
		
		// Customise mode draws only the first two balls, matching run.
		int tB=total;
		if (customise)
		{
			tB=2;
		}
		for(int i=0;i<tB; i++)
		{
			// Colours cycle by index: 0, 3 and 6 red; 1 and 4 blue; 2 and 5 yellow.
			if (i==0||i==3||i==6)
			{
				if(zoom==1)
				{
					g.drawImage(red,(int)posX[i],400-(int)posY[i],ballWidth,ballWidth, this);
				}
				else
				{
					g.drawImage(redSmall,(int)posX[i],400-(int)posY[i],ballWidth,ballWidth, this);
				}
			}
			
			else if (i==1||i==4)
			{
				if(zoom==1)
				{
					g.drawImage(blue,(int)posX[i],400-(int)posY[i],ballWidth,ballWidth, this);
				}
				else
				{
					g.drawImage(blueSmall,(int)posX[i],400-(int)posY[i],ballWidth,ballWidth, this);
				}
			}
			else
			{
				if (zoom==1)
				{
					g.drawImage(yellow,(int)posX[i],400-(int)posY[i],ballWidth,ballWidth, this);
					
				}
				else
				{
					g.drawImage(yellowSmall,(int)posX[i],400-(int)posY[i],ballWidth,ballWidth, this);	
				}
			}
			
			//////////// draw shadow on ball /////////////
			
			for (int j=0; j<ballWidth/2; j++)
			{
				// Shading draws ballWidth/2 ovals, each smaller, brighter and shifted right and
				// up. Brightness 100+j*300/ballWidth stays below 255: j reaches 11 at width 25,
				// giving 232.
				if (i==0||i==3||i==6)
				{
					g.setColor(new Color(100+(j*300/ballWidth),0,0));
				}
				else if (i==1||i==4)
				{
					g.setColor(new Color(0,0,100+(j*300/ballWidth)));
				} 
				else
				{
					g.setColor(new Color(100+(j*300/ballWidth),100+(j*300/ballWidth),0));
				}
				// The upward shift per layer ranges from 0.9 at height 400 to 0.3 at height 0, so
				// balls shade differently as they fall.
				float reflection=(float)(.9-.6*(400-posY[i])/400);
				g.fillOval((int)(posX[i]+0.6*j+1),(400-(int)(posY[i]-reflection*j-1)),(int)(ballWidth-2-1.5*j),(int)(ballWidth-2-1.5*j)); 
				
			}
			
		}
		
		
		if (zoom==1)
		{
			g.drawImage(palm,(int)lhx-4,(int)(400-lhy-8/zoom),(int)(44/zoom),(int)(23/zoom), this);
			g.drawImage(palmR,(int)rhx-3,(int)(400-rhy-8/zoom),(int)(44/zoom),(int)(23/zoom), this);
		}
		else
		{
			g.drawImage(palmSmall,(int)lhx-4,(int)(400-lhy-8/zoom),(int)(44/zoom),(int)(23/zoom), this);
			g.drawImage(palmRSmall,(int)rhx-3,(int)(400-rhy-8/zoom),(int)(44/zoom),(int)(23/zoom), this);
		}
		
		
		
		if(customise)
		{
			
			g.setColor(new Color(0,0,200));
			// Height bars match the hit zones in mouseDown: blue for left-hand throws at x 203,
			// red for right-hand throws at x 150.
			g.fillRect(203,(int)(400-throwHeightL-4),47,4);
			g.setColor(new Color(200,0,0));
			g.fillRect(150,(int)(400-throwHeightR-4),47,4);
			
			g.setColor(new Color(0,0,0));
			g.drawRect(203,(int)(400-throwHeightL-4),47,4);
			g.drawRect(150,(int)(400-throwHeightR-4),47,4);
			
			
			if (zoom==1)
			{
				// Landing crosses are centred on perfectL (red) and perfectR (blue).
				g.drawImage(redCross,(int)(perfectLX-ballWidth/2),400-(int)(perfectLY+ballWidth/2), this);
				g.drawImage(blueCross,(int)(perfectRX-ballWidth/2+2),400-(int)(perfectRY+ballWidth/2), this);
			}
			else
			{
				g.drawImage(redCrossSmall,(int)(perfectLX-ballWidth/2),400-(int)(perfectLY+ballWidth/2), this);
				g.drawImage(blueCrossSmall,(int)(perfectRX-ballWidth/2+2),400-(int)(perfectRY+ballWidth/2), this);
			}
			g.setColor(new Color(0,0,0));
			g.drawRect(timeX,(int)timeY,10,100);
			g.setColor(new Color(200,0,0));
			g.fillRect(timeX+1,(int)timeY+1,9,99);
			g.setColor(new Color(200,200,0));
			// Slider fill grows upward by 99*(gravity-5)/5 pixels, so gravity 5 shows empty and 10
			// shows full.
			g.fillRect(timeX+1,(int)timeY+1+(99-(int)(99*(gravity-5)/(5))),9,(int)(99*(gravity-5)/5)); 
			
			g.setColor(new Color(0,100,0));
			g.fillRect(errorX,errorY,6,6);
			g.setColor(new Color(100,0,0));
			g.fillRect(errorX,errorY+6,6,6);
			// The lit square shows the current mode: bright green on top when errors are on,
			// bright red below when they are off.
			if (!noError)
			{
				g.setColor(new Color(0,230,0));
				g.fillRect(errorX,errorY,6,6);
			}
			else
			{
				g.setColor(new Color(230,0,0));
				g.fillRect(errorX,errorY+6,6,6);
			}
			g.setColor(new Color(0,0,0)); 
			g.drawRect(errorX,errorY,6,6); 
			g.drawRect(errorX,errorY+6,6,6);
			g.drawImage(question, questionX,questionY, this);
		}
		// The finished frame reaches the screen in a single draw.
		screen.drawImage(offScreenImg, 0, 0, this);
	}
	
	
	
	///////////////////////////////////////////////////////
	///////////                            //////////////
	///////////       Hand Behavior        //////////////
	///////////                            //////////////
	///////////////////////////////////////////////////////
	
	
	public void moveLeftHand(float factor)
	{
		float bX, bY;
		bX=lhx; bY=lhy+ballWidth;
		
		// Ball search: takes a falling ball left of the scene's midpoint (200 at zoom 1) that lies
		// between the rest height and halfway up to the right-hand peak. The first such ball is
		// taken, and any later one falling faster replaces it; with no candidate, the hand aims at
		// its own position.
		int targetBall=-1;
		for(int i=0;i<total;i++)
		{
			if(velY[i]<=0&&posX[i]<(naturalLX+handW+naturalRX)/2&&posY[i]>=naturalLY&&posY[i]<=(naturalLY+throwHeightR)/2&&bY==lhy+ballWidth)
			{
				bX=posX[i]; bY=posY[i]; targetBall=i;
			}
			else if(velY[i]<=0&&posX[i]<(naturalLX+handW+naturalRX)/2&& posY[i]>=naturalLY&&posY[i]<=(naturalLY+throwHeightR)/2&&targetBall!=-1)
			{
				if (velY[i]<velY[targetBall])
				{
					bX=posX[i]; bY=posY[i]; targetBall=i;
				}
			}
		}
		
		
		
		// The target lies 1/factor of the way from the hand's centre to the ball's centre. It is
		// shifted sideways by 5.5*factor/zoom against the arc direction and down by 2*factor/zoom,
		// and never rises above lhyLimit.
		targetLeftX=(float) (lhx+((bX+.5*(ballWidth)-(lhx+0.5*handW))/(factor)-(5.5)*directionL*factor/zoom)); 
		
		targetLeftY=lhy+(bY-lhy)/(factor)-2*factor/zoom;
		if(targetLeftY>lhyLimit)
		{
			targetLeftY=lhyLimit;
		}
		// total/3 is integer division: it gives 0 for 2 balls, 1 for 3 to 5 and 2 for 6 or 7. With
		// gravity 10 and 3 balls, a 30-pixel gap closes in steps of 10 pixels.
		moveLX=(targetLeftX-lhx)*(gravity/30)*(total/3);
		moveLY=(targetLeftY-lhy)*(gravity/30)*(total/3);
	}
	
	public void moveRightHand(float factor)
	{
		// Mirror of moveLeftHand: searches right of the midpoint for balls below halfway to the
		// left-hand peak and shifts the target sideways the other way.
		float bX, bY;
		bX=rhx; bY=rhy+ballWidth;
		int targetBall=-1;
		for(int i=0;i<total;i++)
		{
			if(velY[i]<=0&&posX[i]>(naturalLX+handW+naturalRX)/2&&posY[i]>=naturalRY&&posY[i]<=(naturalRY+throwHeightL)/2&&bY==rhy+ballWidth)
			{
				bX=posX[i]; bY=posY[i]; targetBall=i; 
			}
			else if(velY[i]<=0&&posX[i]>(naturalLX+handW+naturalRX)/2&& posY[i]>=naturalRY&&posY[i]<=(naturalRY+throwHeightL)/2&&targetBall!=-1)
			{
				if (velY[i]<velY[targetBall])
				{
					bX=posX[i]; bY=posY[i]; targetBall=i;
				}
			}
		}
		
		targetRightX= (float) (rhx-((bX+.5*(ballWidth)-(rhx+0.5*handW))/(factor))+(5.5)*directionR*factor/zoom); 
		
		targetRightY=rhy+(bY-rhy)/(factor)-2*factor/zoom;
		if(targetRightY>rhyLimit)
		{
			targetRightY=rhyLimit;
		}
		moveRX=(targetRightX-rhx)*(gravity/30)*(total/3);
		moveRY=(targetRightY-rhy)*(gravity/30)*(total/3);
	}
	
	
	public void checkForCatch()
	{
		// A falling ball is caught when two conditions hold. Its centre must be over the hand
		// span, extended 0.6*gravity toward the middle. The hand must lie between the ball's
		// bottom edge and where that edge will be after the next tick's fall. The centre's offset
		// from the hand is kept in displacement, and zeroing velY stops the right-hand test from
		// also claiming the ball.
		for(int i=0;i<total;i++)
		{
			if(velY[i]<0&&posX[i]+.5*ballWidth>=lhx&&posX[i]+.5*ballWidth<=lhx+handW+.6*gravity&&lhy<(posY[i]-ballWidth)&&lhy>posY[i]-ballWidth+velY[i]*.025*15*gravity-1)
				{
					caughtLeft[i]=true; posY[i]=lhy+ballWidth;
					displacement[i]=(int) (posX[i]+ballWidth/2-lhx-handW/2);
					velX[i]=0; velY[i]=0;
				}
			if(velY[i]<0&&posX[i]+.5*(ballWidth)>=rhx-.6*gravity&&posX[i]+.5*ballWidth<=rhx+handW&&rhy<(posY[i]-ballWidth)&&rhy>posY[i]-ballWidth+velY[i]*.025*15*gravity-1)
			{
				caughtRight[i]=true; posY[i]=rhy+ballWidth; 
				displacement[i]=(int) (posX[i]+ballWidth/2-rhx-handW/2);
				
				velX[i]=0; velY[i]=0;
			}
			
		}
	}
	
	
	///////////////////////////////////////////////////////
	///////////                            //////////////
	///////////            Core            //////////////
	///////////                            //////////////
	///////////////////////////////////////////////////////
	
	
	public void run()
	{
		// Each tick in order: advances arcs, releases balls, eases hands, drifts them to rest,
		// resolves collisions, moves balls, counts sequence ticks, tests catches and repaints.
		while(animate==Thread.currentThread())
		{
			try 
			{
				// A 25 ms sleep gives roughly 40 ticks per second; an interruption just ends the
				// wait early.
				Thread.sleep(25);
			}
			catch(InterruptedException e){};
			
			int tB=total;
			if (customise)
			{
				tB=2;
				// Customise mode always uses a two-ball hand speed.
				handSpeed=(float)( 12.6*(gravity)*2/Math.min(throwHeightL,throwHeightR));
			}
			
			if (startThrowL)
			{
				// The hand follows the oval, converting degrees with 3.14. With handSpeed 1.26 the
				// step is 20.16 degrees, so the arc from -32 to 170 takes 11 ticks.
				lhx=(ovalLX - (float)(directionL*ovalWidth*Math.cos(throwLTimer*3.14/180)));
				lhy=(float)(ovalLY - ovalHeight*Math.sin(throwLTimer*3.14/180));  
				throwLTimer=throwLTimer+16*handSpeed;
			}
			
			// At the end of the arc the hand stays where it is and the arc resets. The
			// highest-index ball held by the left hand is released; if the hand holds none,
			// nothing is thrown.
			if (throwLTimer>=throwAngle)
			{
				targetLeftX=lhx; targetLeftY=lhy;
				throwLTimer=polarL; 
				startThrowL=false;
				
				int throwB=0;
				for(int i=0;i<tB;i++)
				{
					if (caughtLeft[i]==true)
					{
						throwB=i;
						
					}
				}
				
				// Error shifts only the horizontal target; the vertical speed depends only on the
				// peak.
				float error=ERRORLEFT();
				if (noError)
				{
					error=0;
				}
				if (caughtLeft[throwB]==true)
				{
					// Left-hand throws start from the ball's centre, aim at the right-side target
					// perfectR and peak at throwHeightL.
					velX[throwB]=velocity(true,posX[throwB]+ballWidth/2,posY[throwB]-ballWidth/2,perfectRX+error,perfectRY,throwHeightL);
					velY[throwB]=velocity(false,posX[throwB]+ballWidth/2,posY[throwB]-ballWidth/2,perfectRX,perfectRY,throwHeightL);
					
					caughtLeft[throwB]=false;
					displacement[throwB]=0; 
				}
				
			}
			
			if (startThrowR)
			{
				rhx=(ovalRX + (float)(ovalWidth*directionR*Math.cos(throwRTimer*3.14/180)));
				rhy=(float)(ovalRY - ovalHeight*Math.sin(throwRTimer*3.14/180));
				throwRTimer=throwRTimer+16*handSpeed; 
			}
			
			if (throwRTimer>=throwAngle)
			{
				targetRightX=rhx; targetRightY=rhy;
				throwRTimer=polarR;
				startThrowR=false;
				
				
				int throwB=0;
				
				for(int i=0;i<tB;i++)
				{
					if (caughtRight[i]==true)
					{
						throwB=i;
					}
				}
				
				
				float error=ERRORRIGHT();
				if (noError)
				{
					error=0;
				}
				if (caughtRight[throwB]==true)
				{
					velX[throwB]=velocity(true,posX[throwB]+ballWidth/2,posY[throwB]-ballWidth/2,perfectLX+error,perfectLY,throwHeightR);
					velY[throwB]=velocity(false,posX[throwB]+ballWidth/2,posY[throwB]-ballWidth/2,perfectLX,perfectLY,throwHeightR);
					caughtRight[throwB]=false;
					displacement[throwB]=0;
				}
			}
			
			
			// Off the arc, the hand steps toward its target while the gap exceeds one step, then
			// snaps onto it.
			if(startThrowL==false&&(Math.abs((targetLeftX-lhx))>Math.abs(moveLX)))
			{
				lhx+=moveLX;
			}
			else if (startThrowL==false)
			{
				lhx=targetLeftX;
			}
			if(startThrowL==false&&(Math.abs(targetLeftY-lhy)>Math.abs(moveLY)))
			{
				lhy+=moveLY;
			}
			else if (startThrowL==false)
			{
				lhy=targetLeftY;    
			}
			
			
			if(startThrowR==false&&(Math.abs((targetRightX-rhx))>Math.abs(moveRX)))
			{
				rhx+=moveRX;
			}
			else if (startThrowR==false)
			{
				rhx=targetRightX;
			}
			if(startThrowR==false&&(Math.abs(targetRightY-rhy)>Math.abs(moveRY)))
			{
				rhy+=moveRY;
			}
			else if (startThrowR==false)
			{
				rhy=targetRightY;
			}
			
			
			// After a completed sequence, a hand that has reached its target drifts back to rest,
			// with naturalV split between the axes in proportion to their distances. For example,
			// 30 off in each axis with naturalV 14.4 gives 7.2 per axis. At rest the share is 0/0
			// = NaN, so both comparisons fail and the snap branch keeps the hand there; moving the
			// target along stops the easing above from pulling the hand back.
			if (startThrowL==false&&leftTimerUp[2]!=0&&((int)lhy>(naturalLY+naturalV*Math.abs(lhy-naturalLY)/(Math.abs(lhy-naturalLY)+Math.abs(lhx-naturalLX)))&&lhy==targetLeftY))
			{
				lhy-=naturalV*Math.abs(lhy-naturalLY)/(Math.abs(lhy-naturalLY)+Math.abs(lhx-naturalLX));
				targetLeftY=lhy;
			}
			else if (startThrowL==false&&leftTimerUp[2]!=0&&((int)lhy<(naturalLY-naturalV*Math.abs(lhy-naturalLY)/(Math.abs(lhy-naturalLY)+Math.abs(lhx-naturalLX)))&&targetLeftY==lhy))
			{
				lhy+=naturalV*Math.abs(lhy-naturalLY)/(Math.abs(lhy-naturalLY)+Math.abs(lhx-naturalLX));
				targetLeftY=lhy;
			}
			else if (startThrowL==false&&leftTimerUp[2]!=0&&targetLeftY==lhy)
			{
				lhy=naturalLY; targetLeftY=lhy;  
			}
			
			// Horizontal drift uses the same proportional share.
			if (startThrowL==false&&leftTimerUp[2]!=0&&((int)lhx>(naturalLX+naturalV*Math.abs(lhx-naturalLX)/(Math.abs(lhy-naturalLY)+Math.abs(lhx-naturalLX)))&&lhx==targetLeftX))
			{
				lhx-=naturalV*Math.abs(lhx-naturalLX)/(Math.abs(lhy-naturalLY)+Math.abs(lhx-naturalLX));
				targetLeftX=lhx;
			}
			else if (startThrowL==false&&leftTimerUp[2]!=0&&((int)lhx<(naturalLX-naturalV*Math.abs(lhx-naturalLX)/(Math.abs(lhy-naturalLY)+Math.abs(lhx-naturalLX)))&&targetLeftX==lhx))
			{
				lhx+=naturalV*Math.abs(lhx-naturalLX)/(Math.abs(lhy-naturalLY)+Math.abs(lhx-naturalLX));
				targetLeftX=lhx;
			}
			else if (startThrowL==false&&leftTimerUp[2]!=0&&targetLeftX==lhx)
			{
				lhx=naturalLX; targetLeftX=lhx;  
			}
			
			// The right hand drifts back to rest in the same way.
			if (startThrowR==false&&rightTimerUp[2]!=0&&((int)rhy>(naturalRY+naturalV*Math.abs(rhy-naturalRY)/(Math.abs(rhy-naturalRY)+Math.abs(rhx-naturalRX)))&&rhy==targetRightY))
			{
				rhy-=naturalV*Math.abs(rhy-naturalRY)/(Math.abs(rhy-naturalRY)+Math.abs(rhx-naturalRX));   
				targetRightY=rhy;
			}
			else if (startThrowR==false&&rightTimerUp[2]!=0&&((int) rhy<(naturalRY-naturalV*Math.abs(rhy-naturalRY)/(Math.abs(rhy-naturalRY)+Math.abs(rhx-naturalRX)))&&targetRightY==rhy))
			{
				rhy+=naturalV*Math.abs(rhy-naturalRY)/(Math.abs(rhy-naturalRY)+Math.abs(rhx-naturalRX));   
				targetRightY=rhy;  
			}
			else if (startThrowR==false&&rightTimerUp[2]!=0&&targetRightY==rhy)
			{
				rhy=naturalRY; targetRightY=rhy;  
			}
			
			
			if (startThrowR==false&&rightTimerUp[2]!=0&&((int) rhx>(naturalRX+naturalV*Math.abs(rhx-naturalRX)/(Math.abs(rhy-naturalRY)+Math.abs(rhx-naturalRX)))&&rhx==targetRightX))
			{
				rhx-=naturalV*Math.abs(rhx-naturalRX)/(Math.abs(rhy-naturalRY)+Math.abs(rhx-naturalRX));   
				targetRightX=rhx;
			}
			else if (startThrowR==false&&rightTimerUp[2]!=0&&((int) rhx<(naturalRX-naturalV*Math.abs(rhx-naturalRX)/(Math.abs(rhy-naturalRY)+Math.abs(rhx-naturalRX)))&&targetRightX==rhx))
			{
				rhx+=naturalV*Math.abs(rhx-naturalRX)/(Math.abs(rhy-naturalRY)+Math.abs(rhx-naturalRX));   
				targetRightX=rhx;  
			}
			else if (startThrowR==false&&rightTimerUp[2]!=0&&targetRightX==rhx)
			{
				rhx=naturalRX; targetRightX=rhx;  
			}
			
			// Overlap test for every pair of free, moving balls. All positions share the same
			// corner offset, so corner distance equals centre distance.
			for (int i=0;i<tB-1;i++)
			{
				for (int j=i+1; j<tB;j++)
				{
					if (((distance(posX[i],posY[i],posX[j],posY[j])<ballWidth)&&!caughtLeft[i]&&!caughtLeft[j]&&!caughtRight[i]&&!caughtRight[j]&&!stopped[i]&&!stopped[j]))
					{
						// Pushes the pair apart along the line between them by the overlap plus
						// one pixel. Each ball's share is weighted by its own coordinate over the
						// sum of both magnitudes.
						float xi=posX[i], yi=posY[i], xj=posX[j], yj=posY[j];
						posX[i]-=Math.cos(BallToBallAngle(xi,yi,xj,yj))*(xi/(Math.abs(xi)+Math.abs(xj)))*(ballWidth+1-distance(xi,yi,xj,yj));
						posX[j]+=Math.cos(BallToBallAngle(xi,yi,xj,yj))*(xj/(Math.abs(xi)+Math.abs(xj)))*(ballWidth+1-distance(xi,yi,xj,yj));
						
						posY[i]-=Math.sin(BallToBallAngle(xi,yi,xj,yj))*(yi/(Math.abs(yi)+Math.abs(yj)))*(ballWidth+1-distance(xi,yi,xj,yj));
						posY[j]+=Math.sin(BallToBallAngle(xi,yi,xj,yj))*(yj/(Math.abs(yi)+Math.abs(yj)))*(ballWidth+1-distance(xi,yi,xj,yj));
						
						// Swaps the velocity components along the line of centres, keeps each
						// ball's perpendicular component and scales the results to 30 percent.
						float alpha=BallToBallAngle(posX[i],posY[i],posX[j],posY[j]);
						float beta=BallToBallAngle(0,0,velX[i],velY[i]);
						float theta=BallToBallAngle(0,0,velX[j],velY[j]);
						float Va=distance(0,0,velX[i],velY[i]);
						float Vb=distance(0,0,velX[j],velY[j]);
						velX[i]=(float) (.3*(Vb*Math.cos(theta-alpha)*Math.cos(alpha)-Va*Math.sin(beta-alpha)*Math.sin(alpha)));
						velY[i]=(float) (.3*(Vb*Math.cos(theta-alpha)*Math.sin(alpha)+Va*Math.sin(beta-alpha)*Math.cos(alpha)));
						velX[j]=(float) (.3*(Va*Math.cos(beta-alpha)*Math.cos(alpha)-Vb*Math.sin(theta-alpha)*Math.sin(alpha)));
						velY[j]=(float) (.3*(Va*Math.cos(beta-alpha)*Math.sin(alpha)+Vb*Math.sin(theta-alpha)*Math.cos(alpha)));
						
					}
				}
				
			}
			
			
			for (int i=0; i<tB;i++)
			{
				if (!caughtLeft[i]&&!caughtRight[i]&&!stopped[i])
				{
					// Gravity is applied first, then motion, both scaled by 1/zoom.
					velY[i]-=gravity*.025/zoom;
					posX[i]+=velX[i]*.025*15*gravity/zoom;
					posY[i]+=velY[i]*.025*15*gravity/zoom;
					
					//////////// customise bounce /////////////
					
					if (customise&&posY[i]<ballWidth-70&&i==0)
					{
						// In customise mode, ball 0 falling past the floor returns to the right
						// hand and ball 1 to the left, so the two-ball demonstration repeats.
						caughtRight[0]=true; 
						velY[i]=0; velX[i]=0;
						posX[i]=rhx-ballWidth/2+handW/2+displacement[i];
						posY[i]=rhy+ballWidth;
					}
					else if(customise&&posY[i]<ballWidth-70&&i==1)
					{
						caughtLeft[1]=true; 
						velY[i]=0; velX[i]=0;
						posX[i]=lhx-ballWidth/2+handW/2+displacement[i];
						posY[i]=lhy+ballWidth;
					}
					
					
					else if(posY[i]<ballWidth-70)
					{
						
						// Floor is at top-edge height ballWidth-70, which puts the bottom edge at
						// -70. A bounce reverses vertical speed keeping 30 percent and keeps 30
						// percent of horizontal speed.
						posY[i]=ballWidth-70;  
						velY[i]*=-.3;
						velX[i]*=.3;
					}
					
					// A ball on the floor with an upward speed below 0.1 is frozen.
					if (velY[i]<.1&&velY[i]>=0&&posY[i]==ballWidth-70)
					{
						velY[i]=0;
						velX[i]=0;
						stopped[i]=true;
					}
					
					
				}
				
				else if (caughtLeft[i])
				{
					// Held balls follow their hand at their stored offset.
					posX[i]=lhx-ballWidth/2+handW/2+displacement[i];
					posY[i]=lhy+ballWidth;
				}
				else if (caughtRight[i])
				{
					posX[i]=rhx-ballWidth/2+handW/2+displacement[i];
					posY[i]=rhy+ballWidth;
				}
			}
			
			// These counters supply the press and release ticks that ERRORLEFT and ERRORRIGHT
			// compare.
			if (leftStart)
			{
				left=left+1;
			}
			if (rightStart)
			{
				right=right+1;
			}
			
			checkForCatch();
			
			repaint();
		}
		
		
	}
	
	
	///////////////////////////////////////////////////////
	///////////                            //////////////
	///////////      Other Methods         //////////////
	///////////                            //////////////
	///////////////////////////////////////////////////////
	
	
	public float velocity(boolean horizontal, float X, float Y, float A, float B, float h)
	{
		
		// Vertical speed that makes the ball peak at height h. Each tick, position changes by
		// v*0.375g and speed by 0.025g, so the rise is 7.5v² and v = sqrt((h-Y)/7.5); for example,
		// h-Y of 240 gives about 5.66. h must exceed Y or the root yields NaN.
		float yspeed=(float)(Math.sqrt(2*gravity*(h-Y)/(15*gravity)));
		if (!horizontal)
		{
			return yspeed;
		}
		
		// Flight time is the rise speed plus the fall speed down to B, divided by g. Since
		// 15g*time equals 15 times that sum, A-X divided by it covers the distance during rise and
		// fall; h must also exceed B.
		float time=(float) Math.sqrt(2*gravity*(h-Y)/(15*gravity))/gravity+(float) Math.sqrt(2*gravity*(h-B)/(15*gravity))/gravity;
		float xspeed=(A-X)/(15*gravity*time);
		if (horizontal)
		{
			return xspeed;
		}
		return 1;
	}
	
	public float distance(float x1, float y1, float x2, float y2)
	{
		return (float)(Math.sqrt((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1)));
	}
	
	public void zoom()
	{
		// Reads the new zoom value, which the caller must already have set. It rescales heights
		// and targets from their current values, so it is called once per actual change.
		errorSize=ERR/zoom;
		handSpeed=(float)( 12.6*(gravity/zoom)*total/Math.min(throwHeightL/zoom,throwHeightR/zoom));
		handW=(int)(34/zoom);
		ballWidth=(int)(25/zoom);
		naturalV=24*gravity*total/(50*zoom);
		ovalWidth=55/zoom;
		ovalHeight=20/zoom;
		naturalLX=200-100/zoom;
		naturalLY=65/zoom;
		
		if(zoom==1.5)
		{
			throwHeightL=(float) (throwHeightL/1.5);
			throwHeightR=(float) (throwHeightR/1.5);
			// Horizontal targets scale about x 200 by 2/3 while keeping the ball-centre offset;
			// the new, smaller ballWidth is already in use here.
			perfectLX=200+ballWidth/(2*zoom)-( 200-perfectLX+ballWidth/2)/zoom;  
			perfectRX=200+ballWidth/(2*zoom)-(200-perfectRX+ballWidth/2)/zoom;
			perfectLY=perfectLY/zoom;
			perfectRY=perfectRY/zoom;
		}
		
		else
		{
			throwHeightL=(float) (throwHeightL*1.5);
			throwHeightR=(float) (throwHeightR*1.5);
			// Zooming out applies the inverse scaling by 1.5.
			perfectLX=(float) (200+ballWidth/(2/1.5)-(200-perfectLX+ballWidth/2)*1.5);   
			perfectRX=(float) (200+ballWidth/(2/1.5)-(200-perfectRX+ballWidth/2)*1.5);
			perfectLY=(float) (perfectLY*1.5);
			perfectRY=(float) (perfectRY*1.5);
		}
		
		
		// Hands return to rest with no pending step, and the call to setBalls below places the
		// balls in them.
		lhyLimit=(int) (naturalLY+30/zoom);
		lhx=naturalLX;
		lhy=naturalLY;
		targetLeftX=lhx;
		targetLeftY=lhy;
		moveLX=0;
		moveLY=0;
		// Right rest point is 200+100/zoom-handW: 266 at zoom 1 and about 244.7 at zoom 1.5.
		naturalRX=200+100/zoom-handW;
		naturalRY=65/zoom;
		rhyLimit=(int) (naturalRY+30/zoom);
		rhx=naturalRX;
		rhy=naturalRY;
		targetRightX=rhx;
		targetRightY=rhy;
		moveRX=0;
		moveRY=0;
		
		setBalls();
		
	}
	
	
	public void initialise()
	{
		// Restores zoom-1 defaults, so callers set zoom back to 1 first. The ball count is kept,
		// and naturalV and handSpeed use it.
		changeRDirection=false;
		changeLDirection=false;
		gravity=10;
		handW=34;
		handH=8;
		ballWidth=25;
		throwHeightL=300;
		throwHeightR=300;
		moveHeightL=false;
		moveHeightR=false;
		noError=true;
		naturalV=24*gravity*total/50;
		directionL=1;
		directionR=1;
		ovalWidth=55;
		ovalHeight=20;
		
		handSpeed=(float)( 12.6*(gravity)*total/Math.min(throwHeightL,throwHeightR));
		
		errorSize=ERR;
		naturalLX=100;
		naturalLY=65;
		// Default landing targets lie 30 pixels outside each hand: 70 on the left and 330 on the
		// right.
		perfectLX=naturalLX-30; perfectLY=naturalLY;
		// A reaching hand may rise at most 30 above rest, here to 95.
		lhyLimit=(int) (naturalLY+30);
		lhx=naturalLX;
		lhy=naturalLY;
		targetLeftX=lhx;
		targetLeftY=lhy;
		moveLX=0;
		moveLY=0;
		naturalRX=300-handW;
		naturalRY=65;
		perfectRX=naturalRX+handW+30; perfectRY=naturalRY;
		rhyLimit=(int) (naturalRY+30);
		rhx=naturalRX;
		rhy=naturalRY;
		targetRightX=rhx;
		targetRightY=rhy;
		moveRX=0;
		moveRY=0;
		setBalls();
	}
	
	
	public void setBalls()
	{
		// Clears all seven balls, then puts even indices in the right hand and odd ones in the
		// left. All seven are placed whatever total is, so later changes to total need no
		// re-placement.
		for (int i=0; i<7;i++)
		{
			velX[i]=0;
			velY[i]=0;
			stopped[i]=false;
			caughtLeft[i]=false;
			caughtRight[i]=false;
			displacement[i]=1;
		}
		
		caughtRight[6]=true; caughtLeft[5]=true; caughtRight[4]=true; caughtLeft[3]=true; caughtRight[2]=true; caughtLeft[1]=true; caughtRight[0]=true;
		// Taking focus after a click lets key events reach the applet.
		requestFocus();
		// Each ball is centred on its hand plus a spreading offset, using the current hand
		// positions; zoom() and initialise therefore reset the hands first. With 3 balls the right
		// hand holds balls 0 and 2, and run throws ball 2 first.
		posX[0]=rhx-ballWidth/2+handW/2; posY[0]=rhy+ballWidth; displacement[0]=-ballWidth/4;
		posX[1]=lhx-ballWidth/2+handW/2; posY[1]=lhy+ballWidth; displacement[1]=ballWidth/4;
		posX[2]=rhx-ballWidth/2+handW/2; posY[2]=rhy+ballWidth; displacement[2]=1;
		posX[3]=lhx-ballWidth/2+handW/2; posY[3]=lhy+ballWidth; displacement[3]=-ballWidth/4;
		posX[4]=rhx-ballWidth/2+handW/2; posY[4]=rhy+ballWidth; displacement[4]=ballWidth/3;
		posX[5]=lhx-ballWidth/2+handW/2; posY[5]=lhy+ballWidth; displacement[5]=1;
		// ballWidth/4 minus (int)(2/zoom): 6-2 = 4 at zoom 1 and 4-1 = 3 at zoom 1.5.
		posX[6]=rhx-ballWidth/2+handW/2; posY[6]=rhy+ballWidth; displacement[6]=ballWidth/4-(int)(2/zoom);
		
	}
	
	
	public float BallToBallAngle(float x1,float y1, float x2, float y2)// direction from centre of one ball to centre of another
	{
		// Returns radians from point 1 to point 2: 0 for coincident points and π/2 or 3π/2
		// straight up or down. Leftward directions add π to atan and lower-right ones add 2π, so a
		// point due right yields 2π; (0,0) to (-1,1) gives 3π/4. Collisions also pass (0,0) and a
		// velocity, and a zero velocity gives 0.
		if(x1==0&&x2==0&&y1==0&&y2==0)
		{
			return 0;
		}
		if(x1==x2&&y1==y2)
		{
			return 0;
		}
		
		else if(x1==x2&&y2>y1)
		{
			
			return (float)(Math.PI/2);
		}
		
		else if(x1==x2&&y2<y1)
		{
			return (float)(3*Math.PI/2);
		} 
		else if (y2<=y1&&x2<x1)
		{
			return (float)((Math.atan((y2-y1)/(x2-x1)))+3.1415926535); 
		}     
		else if ( y2<=y1&&x2>=x1)              
		{   
			return (float)((Math.atan((y2-y1)/(x2-x1)))+6.283185307);
		} 
		else if ( y2>=y1&&x2<x1)
		{   
			return (float)((Math.atan((y2-y1)/(x2-x1)))+3.1415926535); 
		} 
		
		return (float) Math.atan((y2-y1)/(x2-x1));
	}
	
	
	public float ERRORLEFT()
	{
		
		// Each ratio (2b-a-c)/(|b-a|+|b-c|) places the middle event between the first and third: 0
		// when exactly midway, ±1 at either end. Presses at ticks 0, 2 and 8 give (4-8)/8 = -0.5,
		// and all-equal times leave it at 0.
		float error1=0, error2=0;
		if(Math.abs(leftTimer[1]-leftTimer[0])+Math.abs(leftTimer[1]-leftTimer[2])!=0)
		{
			error1=(2*leftTimer[1]-leftTimer[0]-leftTimer[2])/(Math.abs(leftTimer[1]-leftTimer[0])+Math.abs(leftTimer[1]-leftTimer[2]));
		}
		if(Math.abs(leftTimerUp[1]-leftTimerUp[0])+Math.abs(leftTimerUp[1]-leftTimerUp[2])!=0)
		{         
			error2=(2*leftTimerUp[1]-leftTimerUp[0]-leftTimerUp[2])/(Math.abs(leftTimerUp[1]-leftTimerUp[0])+Math.abs(leftTimerUp[1]-leftTimerUp[2]));
		}
		// Press and release ratios are averaged and scaled to at most errorSize pixels. The left
		// result is negated and follows the arc direction, so -0.5 with errorSize 40 and
		// directionL 1 gives +20.
		float totalError=(error1+error2)/2;
		
		
		return -errorSize*directionL*totalError;             
		
	}
	
	
	/**
	 * Same ratio for the right hand, scaled by directionR without negation.
	 */
	public float ERRORRIGHT()
	{
		
		float error1=0, error2=0;
		if(Math.abs(rightTimer[1]-rightTimer[0])+Math.abs(rightTimer[1]-rightTimer[2])!=0)
		{
			error1 =(2*rightTimer[1]-rightTimer[0]-rightTimer[2])/(Math.abs(rightTimer[1]-rightTimer[0])+Math.abs(rightTimer[1]-rightTimer[2]));
		}
		if(Math.abs(rightTimerUp[1]-rightTimerUp[0])+Math.abs(rightTimerUp[1]-rightTimerUp[2])!=0)
		{         
			error2=(2*rightTimerUp[1]-rightTimerUp[0]-rightTimerUp[2])/(Math.abs(rightTimerUp[1]-rightTimerUp[0])+Math.abs(rightTimerUp[1]-rightTimerUp[2]));
		}
		float totalError=(error1+error2)/2;
		
		
		return errorSize*directionR*totalError;             
		
	}
	
	
	public void randomSetup()
	{
		// Math.random is in [0,1), so the choices 1 to 7 are equally likely.
		int choice=( int) (Math.random()*7+1);
		
		// Each preset sets zoom and directions before calling zoom(), which branches on zoom and
		// resets the hands. It then overwrites targets, peaks and ball count using the fresh rest
		// positions.
		if (choice==1)
		{
			zoom=1;
			directionL=1;
			directionR=1;
			zoom();
			// Here each hand's throws land on its own side: left-hand throws at 70 and right-hand
			// throws at 330.
			perfectLX=naturalRX+handW+30; perfectRX=naturalLX-30;
			perfectLY=naturalLY; perfectRY=naturalRY;
			throwHeightL=300; throwHeightR=300;
			total=4;
		}
		
		if (choice==2)
		{
			zoom=1.5f;
			directionL=1;
			directionR=1;
			zoom();
			perfectLX=naturalRX+handW+30; perfectRX=naturalLX-30;
			perfectLY=naturalLY; perfectRY=naturalRY;
			throwHeightL=395; throwHeightR=395;
			total=6;
		}
		
		if (choice==3)
		{
			zoom=1;
			directionL=-1;
			directionR=-1;
			zoom();
			perfectLX=naturalLX+handW+20; perfectRX=naturalRX-20;
			perfectLY=naturalLY; perfectRY=naturalRY;
			throwHeightL=300; throwHeightR=300;
			total=3;
		}
		
		if (choice==4)
		{
			zoom=1;
			directionL=-1;
			directionR=1;
			zoom();
			perfectLX=naturalLX+handW+20; perfectRX=naturalRX+handW+30;
			perfectLY=naturalLY; perfectRY=naturalRY;
			throwHeightL=350; throwHeightR=300;
			total=3;
		}
		
		if (choice==5)
		{
			zoom=1.5f;
			directionL=1;
			directionR=-1;
			zoom();
			perfectLX=naturalLX-20; perfectRX=naturalRX-20/1.5f;
			perfectLY=naturalLY; perfectRY=naturalRY;
			throwHeightL=250; throwHeightR=375;
			total=5;
		}
		
		if (choice==6)
		{
			zoom=1;
			directionL=1;
			directionR=1;
			zoom();
			perfectLX=naturalLX-30; perfectRX=naturalRX+handW+30;
			perfectLY=naturalLY; perfectRY=naturalRY;
			throwHeightL=150; throwHeightR=330;
			total=3;
		}
		
		if (choice==7)
		{
			zoom=1.5f;
			directionL=-1;
			directionR=-1;
			zoom();
			perfectLX=naturalLX+handW+20/1.5f; perfectRX=naturalRX-20/1.5f;
			perfectLY=naturalLY; perfectRY=naturalRY;
			throwHeightL=395; throwHeightR=395;
			total=7;
		}
		
		// Speeds are recomputed because total changed after zoom() ran.
		handSpeed=(float)( 12.6*(gravity/zoom)*total/Math.min(throwHeightL/zoom,throwHeightR/zoom));
		naturalV=24*gravity*total/(50*zoom);
	}
	/////////////////////////////////////////////////////
	
	
	public void update(Graphics screen)
	{
		// Calls paint directly, skipping the default clear, since the buffered frame covers the
		// whole area.
		paint(screen);
	}
}
