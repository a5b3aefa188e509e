/*
 * Runs one level of a kick-the-ball puzzle: a Tiled map is turned into Box2D bodies, the player
 * drags near the ball to aim and releases to kick, and the ball must reach a goal sensor. Two
 * physics worlds are kept. world holds every body, while simWorld holds only the static,
 * non-sensor scenery plus a twin ball, so the guide can preview a kick without touching the real
 * state. Each update steps world according to the current state, copies body positions onto actors
 * through each body's userData, and then destroys the bodies queued during contact callbacks.
 * Outcomes reach the host through call() codes, and delayed steps are routed back through
 * onDelayCall.
 */
package com.melvevio.games.penaltychallenge;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ShortArray;
import com.melvevio.MessageListener;
import com.melvevio.games.StageGame;
import com.melvevio.games.penaltychallenge.levels.Help;
import com.melvevio.games.tiled.TileLayer;

/**
 * Uses StageGame's call, delayCall/onDelayCall and overlay helpers. All gameplay actors go into
 * objContainer through the overridden addChild.
 */
public class Level extends StageGame {

	/**
	 * ballBody lives in world; ballSim is its twin in simWorld, created by createGuideBall and
	 * handed to guide.update for the preview.
	 */
	protected Body ballBody,ballSim;
	/**
	 * This is the polygon named "sensor" on the fix layer. A ball contact with it in beginContact
	 * calls goal(). It stays null if the map has no such object.
	 */
	private Body goalBody;
	/**
	 * Level height in pixels, equal to the map height in tiles times the tile height.
	 */
	protected int  levelHeight;
	
	private LevelResultData resultData;
	
	/**
	 * Grows on every update whatever the state. goal() truncates it to whole seconds for the
	 * result.
	 */
	private float time;
	private float kickTime; // keep time to trigger banner
	
	private final float KICK_V_MUL = 5; // kick force multiplier 
	/**
	 * Both touchUp and kickBall kick only when kickV is longer than this, so a short drag does
	 * nothing.
	 */
	private final float KICK_V_MIN = 2;
	/**
	 * Cap in metres per second applied after KICK_V_MUL.
	 */
	private final float KICK_V_MAX = 15;
	 
	/**
	 * Pixel radius around the ball centre in which a touch starts aiming. kickBall also uses it to
	 * scale spin by how far from the centre the touch began.
	 */
	private final float TOUCH_RAD = 50,TOUCH_RAD2 = 30;
	/**
	 * Applied in postSolve, which runs on every step while the ball touches sand, so the speed
	 * halves each step of contact.
	 */
	private final float SAND_DAMP = 0.5f;
	
	private final int PLAY=1,GOAL = 2,RESULT = 3,FAILED = 4;
	
	/**
	 * Angular speed in radians per second for a touch that starts exactly TOUCH_RAD from the ball
	 * centre.
	 */
	private float spinV = 30;
	/**
	 * A glass body breaks when the first normal impulse of a contact exceeds this value.
	 */
	private float glassBreakImpulse = 3;
	/**
	 * Pixel Y for the result and fail dialogs. When no banner is loaded, they are centred
	 * vertically instead.
	 */
	private float dialogPosY = 12;
	
	/**
	 * Membership in these lists is how the contact listener tells glass, sand and switches apart
	 * from other bodies.
	 */
	private Array<Body> glassBodies = new Array<Body>(),sandBodies = new Array<Body>(),switchBodies = new Array<Body>();
	private Array<WindArea> windAreas = new Array<WindArea>();
	private Array<Tool> tools = new Array<Tool>();
	
	private int state = PLAY;
	/**
	 * Codes passed to call() for the host. SHOWING_HELP is also stored in state while help is
	 * shown, which pauses stepping and aiming.
	 */
	public static final int COMPLETED = 1, NEXT_LEVEL = 2, BACK_TO_LIST = 3,RESTART = 4,SHOWING_HELP = 5;
	protected boolean hasKicked = false;
	private boolean hasFailed = false;
	/**
	 * Pixels per metre: 30 px equals 1 m in Box2D, so a 32 px tile is about 1.07 m.
	 */
	private final float WORLD_SCALE = 30;
	/**
	 * aimStartLoc is where the touch began, aimCurLoc trails the finger, and kickV is recomputed
	 * from them each frame while aiming.
	 */
	private Vector2 aimStartLoc = new Vector2(), aimCurLoc = new Vector2(), kickV =new Vector2();
	private boolean isAiming;
	private Image ball;
	private BallHilite ballHilite;
	private Guide guide;
	
	
	/**
	 * Bodies cannot be destroyed while the world is stepping or inside its callbacks, so removals
	 * are queued here and drained at the end of update.
	 */
	private Array<Body> bodiesToRemove = new Array<Body>();
	
	/**
	 * touchLoc holds the latest finger position in stage pixels.
	 */
	private Vector2 touchDif = new Vector2(),touchLoc = new Vector2();
	
	private Array<BlackHole> blackHoles = new Array<BlackHole>();
	/**
	 * otherSide is set by travelBlackHole and read by appearOnOtherSide after the delay.
	 * tmpBlackHole is scratch used inside checkBlackholes.
	 */
	private BlackHole otherSide,tmpBlackHole; 
	private Vector2 tmpVector2 = new Vector2();
	/**
	 * While true, checkBlackholes skips its work and update leaves the ball image alone, so the
	 * hole's passBall animation can move it.
	 */
	private boolean isTunneling = false;
	/**
	 * vBackup and avBackup keep the ball's linear and angular velocity across the trip through a
	 * black hole.
	 */
	private Vector2 vBackup;
	private float avBackup;
	
	/**
	 * Added to the stage between layer0 and the optional layer1, so objects are drawn over the
	 * background and under the top tiles.
	 */
	private Group objContainer;
	
	/**
	 * Registered on the real world only, so the preview simulation in simWorld never breaks glass,
	 * scores or toggles switches.
	 */
	private ContactListener contactListener = new ContactListener() {
		
		@Override
		public void postSolve(Contact contact, ContactImpulse impulse) {
			// Either fixture may be the glass, so both orders are checked. Any body hitting hard
			// enough breaks it, not only the ball.
			if (glassBodies.contains(contact.getFixtureB().getBody(), true) && impulse.getNormalImpulses()[0]>glassBreakImpulse) {
					breakGlass(contact.getFixtureB().getBody());
					
	         } else if (glassBodies.contains(contact.getFixtureA().getBody(), true) && impulse.getNormalImpulses()[0]>glassBreakImpulse) {
				breakGlass(contact.getFixtureA().getBody());
				
	         } else if (contact.getFixtureB().getBody() == ballBody && sandBodies.contains(contact.getFixtureA().getBody(), true)) {
	        	 // scl changes the returned vector in place, and the result is written back as the
	        	 // new velocity.
	        	 ballBody.setLinearVelocity(ballBody.getLinearVelocity().scl(SAND_DAMP));
	        	 
	         }
			
		}
		
		@Override
		public void preSolve(Contact contact, Manifold oldManifold) {}
		
		@Override
		public void endContact(Contact contact) {}
		
		@Override
		public void beginContact(Contact contact) {
			// Only contacts where the ball is fixture B are handled here.
			if (contact.getFixtureB().getBody() == ballBody) {
				// No bounce sound before the kick or against sensors such as the goal and
				// switches. The test reads the other body's first fixture.
				if (hasKicked && !contact.getFixtureA().getBody().getFixtureList().get(0).isSensor())
					PenaltyChallenge.playSound("ball_bounce");
				
				if (contact.getFixtureA().getBody() == goalBody) {
					goal();
				} else if (switchBodies.contains(contact.getFixtureA().getBody(), true)) {
					// createSwitch stores the Switch actor as the body's userData.
					toggleSwitch((Switch)contact.getFixtureA().getBody().getUserData());
				}
				
			}
			
		}
	};

	protected String tmxFile;	
	
	private int episode,level;
	
	private Help help;
	
	/**
	 * Both worlds must exist before buildLevel, because every body builder writes into them.
	 */
	public Level(String tmxFile,int episode,int level,Help help) {
		
		this.tmxFile = tmxFile;
		this.episode = episode;
		this.level = level;
		this.help = help;
		
		// Both worlds share gravity so the preview in simWorld follows the same path as the real
		// ball. simWorld holds copies of the static scenery plus the guide ball, while dynamic
		// objects exist only in world.
		world = new World(new Vector2(0,-10), true);
		simWorld = new World(new Vector2(0,-10), true);
            
		
		world.setContactListener(contactListener);
		
		debugRenderer = new Box2DDebugRenderer();
		
		centerView = false;
		
		buildLevel();
		
		// The ball was already added in buildLevel. Adding it again moves it to the end of
		// objContainer, so it draws over every object created later there, including ballHilite.
		addChild(ball);
		
		guide = new Guide();
		addChild(guide);
		guide.setVisible(false);
		
		
		
		// Returning true from touchDown keeps the drag and up events coming to this listener.
		stage.addListener(new ClickListener() {
			
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Example: with the ball centre at (100,100), a touch at (140,120) has dst2 =
				// 1600+400 = 2000, which is below 2500, so aiming starts. A farther touch only
				// flashes the highlight as a hint.
				if (state == PLAY && !hasKicked) {
					Vector2 ballPos = new Vector2(ball.getX()+ball.getWidth()/2,ball.getY()+ball.getHeight()/2);
					if (ballPos.dst2(x, y) > (TOUCH_RAD * TOUCH_RAD)) {
						showBallHilite();
					} else {
						isAiming = true;
						aimStartLoc.set(x,y);
						aimCurLoc.set(x,y);
						touchLoc.set(x,y);
						guide.setVisible(true);
					}
				} 
				return true;
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				// A drag only records the target; update eases aimCurLoc toward it.
				if (isAiming) {
					touchLoc.x = x;
					touchLoc.y = y;
				}
				
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,int button) {
				// kickV comes from the last update. Aiming ends on release whether or not the kick
				// happened.
				if (isAiming && kickV.len()>KICK_V_MIN) {
					guide.setVisible(false);
					kickBall();
					guide.clear();
				}
				hideBallHilite();
				isAiming = false;
			}
			
			
		});
		
		TextureRegionDrawable up= new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("exit"));
		TextureRegionDrawable down = new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("exit_down"));
		exit = new ImageButton(up,down);
		addOverlayChild(exit);
		// Exit sits in the top-right corner with a 10 px margin.
		exit.setPosition(getWidth()-exit.getWidth()-10, getHeight()-exit.getHeight()-10);
		exit.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				call(BACK_TO_LIST);
			}
		});
		
		
		up= new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("restart"));
		down = new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("restart_down"));
		restart = new ImageButton(up,down);
		addOverlayChild(restart);
		// Restart sits 6 px left of exit and stays hidden until kickBall.
		restart.setPosition(exit.getX() - restart.getWidth()-6, exit.getY());
		restart.setVisible(false);
		
		// showHelp sets state to SHOWING_HELP, so nothing is stepped and touches do not aim until
		// the help is dismissed.
		if (help != null) {
			showHelp();
		}
		
		PenaltyChallenge.soundVolume = 1;
	}

	public Level(String tmxFile,int episode,int level) {
		this(tmxFile,episode,level,null);
	}
	
	/**
	 * Lets the host dismiss the help. It does nothing for a level built without help.
	 */
	public void skipHelp() {
		if (help != null) {
			hideHelp();
		}
	}
	
	
	/**
	 * Any message from the help actor hides it and returns to PLAY.
	 */
	private void showHelp() {
		state = SHOWING_HELP;
		
		addOverlayChild(help);
		centerActorXY(help);
		
		help.addListener(new MessageListener() {
			
			@Override
			protected void receivedMessage(String message) {
				hideHelp();
			}
		});
	}

	private void hideHelp() {
		
		removeOverlayChild(help);
		
		state = PLAY;
		
	}

	private Failed failDialog;
	private Result result;
	
	private void goal() {
		// The sensor can report several contacts, so repeats are ignored. A goal after glass has
		// broken is also ignored, because breakGlass sets hasFailed.
		if (state == GOAL) return;
		if (hasFailed) return;
		
		state = GOAL;
		
		// less bounce once inside the goal
		ballBody.getFixtureList().get(0).setRestitution(0.1f);
		
		resultData = new LevelResultData();
		resultData.time = (int)time;
		// The world keeps stepping in GOAL state for this one second, so the ball settles in the
		// net before the result appears.
		delayCall("show_result", 1);
		
		restart.setVisible(false);
		exit.setVisible(false);
		
		
		
	}

	
	/**
	 * Protected so a level subclass can react to switches differently.
	 */
	protected void toggleSwitch(Switch s) {
		s.toggle();
	}

	/**
	 * Reached from the delayed "hit_glass" call or when the ball falls asleep after the kick. The
	 * guard keeps a second call from stacking dialogs.
	 */
	private void levelFailed() {
		if (state == FAILED) return;
		
		state = FAILED;
		
		
		restart.setVisible(false);
		
		failDialog = new Failed();
		addOverlayChild(failDialog);
		
		centerActorX(failDialog);
		failDialog.setY(dialogPosY);
		
		if (!PenaltyChallenge.bannerLoaded) centerActorY(failDialog);
		failDialog.show();
		
		
		
		// The dialog's "list" and "restart" messages map to the host codes; other messages are
		// ignored.
		failDialog.addListener(new MessageListener() {
			
			@Override
			protected void receivedMessage(String message) {
				if (message.equals("list")) {
				   call(Level.BACK_TO_LIST);
				} else if (message.equals("restart")) {
					call(Level.RESTART);
				}
				
			}
		});
	}

	
	
	
	/**
	 * Usually called from postSolve while the world is locked, so the body is only queued. The
	 * failure is shown one second later.
	 */
	protected void breakGlass(Body body) {
		removeBody(body);
		delayCall("hit_glass", 1);
		hasFailed = true;
		PenaltyChallenge.playSound("glass_break");
	}
	
	/**
	 * Replaces a 32×32 pane with five dynamic boxes, each a third of its size, placed on a 3×3
	 * grid. Example: piece 1 sits at x = -16 and y = 0.66·32 − 16 ≈ 5.1 px from the pane centre.
	 * Each piece takes the pane's velocity turned by a random ±45° and a random spin, and shows
	 * the region glass_d1 to glass_d5.
	 */
	private void createGlassDebris(Body body) {
		float w = 32,h = 32;
		float x = 0,y = 0;
		Rectangle rect = new Rectangle(0,0,w/3,h/3);
		
		float angle = body.getAngle();
		
		for (int i = 1; i <= 5; i++) {
			if (i==1) {
				x = -w/2;
				y = h*0.66f - h/2; 
			} else if (i==2) {
				x = w*0.33f - w/2;
				y = h*0.66f - h/2;
			} else if (i==3) {
				x = w*0.66f - w/2;
				y = h*0.66f - h/2;
			} else if (i==4) {
				x = w*0.33f - w/2;
				y = h*0.33f - h/2;
			} else if (i==5) {
				x = w*0.33f - w/2;
				y = h*0f - h/2;
			}
			
			Body b = createBox2dBox(rect, true);
			// The offset is first applied unrotated. The next lines rotate it by the pane's angle,
			// so the pieces follow a tilted pane.
			b.setTransform(body.getPosition().x+x/WORLD_SCALE, body.getPosition().y+y/WORLD_SCALE, 0);
			Vector2 v = body.getLinearVelocity().cpy();
			v.setAngle((float)(v.angle()+Math.random()*90-45));
			b.setLinearVelocity(v);
			
			
			Vector2 pos = b.getPosition().cpy().sub(body.getPosition());
			pos.rotateRad(angle);
			b.setTransform(body.getPosition().x+pos.x, body.getPosition().y+pos.y, angle);
			
			b.setAngularVelocity((float)(Math.random()*200 - 100));
			
			Image img = new Image(PenaltyChallenge.atlas.findRegion("glass_d"+i));
			img.setOrigin(img.getWidth()/2, img.getHeight()/2);
			b.setUserData(img);
			addChild(img);
		}
		
		
	}

	@Override
	protected void onDelayCall(String code) {
		if (code.equals("show_result"))  showResult();
		else if (code.equals("hit_glass")) levelFailed();
		else if (code.equals("tunnelling")) appearOnOtherSide();
		else if (code.equals("save_data")) saveData();
		
	}

	/**
	 * The actor leaves the scene at once. The body stays in world until update drains the queue,
	 * and duplicates are skipped.
	 */
	private void removeBody(Body b) {
		if (b.getUserData() != null) {
			removeChild((Actor)b.getUserData());
		}
		if (!bodiesToRemove.contains(b, true)) bodiesToRemove.add(b);
	}
	
	/**
	 * Advances saved progress only when the level belongs to the saved episode. Below the last
	 * level it advances only when this is the saved level, so replaying 2-1 while at 2-3 changes
	 * nothing. Finishing the last level moves to the next episode at level 1. The time is stored
	 * in every case.
	 */
	private void saveData() {
		if (PenaltyChallenge.data.getEpisode() == episode) {
			if (level < Episode.NUM_LEVEL) {
				if (level == PenaltyChallenge.data.getLevel()) {
					PenaltyChallenge.data.incLevel(Episode.NUM_LEVEL);
				}
			} else {
				PenaltyChallenge.data.incEpisode(Episode.NUM_EPISODES);
				PenaltyChallenge.data.setLevel(1);
			}
		}
		PenaltyChallenge.data.setTime(episode, level, resultData.time);
	}
	
	private void showResult() {
		// The host hears COMPLETED before the dialog appears. Saving is delayed 0.4 s.
		call(Level.COMPLETED);
		state = RESULT;
		
		result = new Result(resultData);
		addOverlayChild(result);
		centerActorX(result);
		result.setY(dialogPosY);
		
		if (!PenaltyChallenge.bannerLoaded) centerActorY(result);
	
		result.show();
		
		delayCall("save_data", 0.4f);
		PenaltyChallenge.playSound("completed");
		result.addListener(new MessageListener() {
			
			@Override
			protected void receivedMessage(String message) {
				if (message.equals("list")) {
				   call(Level.BACK_TO_LIST);
				} else if (message.equals("next")) {
					call(Level.NEXT_LEVEL);
				}
				
			}
		});
	}
	
	private ImageButton exit,restart;
	
	public LevelResultData getLevelResult(){
		return resultData;
	}
	
	/**
	 * Spin direction depends on which side of the kick direction the touch began, and its size on
	 * the distance from the ball centre. Example: a touch 25 px from the centre gives 30·25/50 =
	 * 15 rad/s. The factor 3.14/180 turns degrees into radians for the sine.
	 */
	private void kickBall() {
		hasKicked = true;
		kickTime = 2;
		PenaltyChallenge.playSound("kick");
		if (kickV.len() > KICK_V_MIN) {
			ballBody.setLinearVelocity(kickV);
			Vector2 spinLine = aimStartLoc.cpy().sub(ball.getX()+ball.getWidth()/2, ball.getY()+ball.getHeight()/2);
			float angle = kickV.angle() - spinLine.angle();
			if (Math.sin(angle*3.14/180) < 0) {
				ballBody.setAngularVelocity(-spinV * spinLine.len()/TOUCH_RAD);
			} else {
				ballBody.setAngularVelocity(spinV * spinLine.len()/TOUCH_RAD);
			}
		}
		restart.setVisible(true);
		restart.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				call(Level.RESTART);
			}
		});
	}
	
	/**
	 * This works only after buildLevel has created objContainer; every gameplay actor goes there,
	 * not onto the stage directly.
	 */
	@Override
	public void addChild(Actor a){
		objContainer.addActor(a);
	}
	
	@Override
	public void removeChild(Actor a){
		a.remove();
	}
	
	private int levelWidth;
	private TiledMap map;
	/**
	 * Builds layer0 first, then objContainer, and last the optional layer1. On the fix layer,
	 * unnamed or unknown rectangles become plain static boxes, unnamed polygons become static, and
	 * named polygons other than "goal" and "sensor" create nothing.
	 */
	private void buildLevel() {
		
        
        /*
         * loading map
         */
        TmxMapLoader.Parameters params = new TmxMapLoader.Parameters();
        params.textureMagFilter =  Texture.TextureFilter.Linear;
        map = new TmxMapLoader().load(tmxFile,params);
        
        MapProperties prop = map.getProperties();

        // Tiled stores width and height in tiles and tilewidth and tileheight in pixels.
        int mapWidth = prop.get("width", Integer.class);
        int mapHeight = prop.get("height", Integer.class);
        int tilePixelWidth = prop.get("tilewidth", Integer.class);
        int tilePixelHeight = prop.get("tileheight", Integer.class);

        levelWidth = mapWidth * tilePixelWidth;
        levelHeight = mapHeight * tilePixelHeight;
        
        
        TileLayer layer = new TileLayer(this.camera, map, "layer0");
		stage.addActor(layer);
		
		objContainer = new Group();
		stage.addActor(objContainer);
		
        TileLayer fixLayer = new TileLayer(this.camera, map, "fix");
        
        MapObjects objects = fixLayer.getObjects();
        for (MapObject obj : objects) {
        	// The exact class is compared, so subclasses of these map object types are skipped.
        	if (obj.getClass() == RectangleMapObject.class) {
        		if (obj.getName() != null) {
        			if (obj.getName().equals("ground")) {
        				createBox2dBox(((RectangleMapObject)obj).getRectangle(),false);
        			} else if (obj.getName().equals("sand")) {
        				Body b = createBox2dBox(((RectangleMapObject)obj).getRectangle(),false);
        				sandBodies.add(b);
        			} else {
        				createBox2dBox(((RectangleMapObject)obj).getRectangle(),false);
        			}
        		} else {
        			createBox2dBox(((RectangleMapObject)obj).getRectangle(),false);
        		}
        	} else if (obj.getClass() == PolygonMapObject.class) {
        		if (obj.getName() != null) {
        			if (obj.getName().equals("goal")) {
        				createBox2dPoly(((PolygonMapObject)obj).getPolygon(),false);
        			} else if (obj.getName().equals("sensor")) {
        				goalBody = createBox2dPoly(((PolygonMapObject)obj).getPolygon(),false,true);
        			}
        		} else {
        			createBox2dPoly(((PolygonMapObject)obj).getPolygon(),false);
        		}
        	}
        }
        
        
        TileLayer objectsLayer = new TileLayer(this.camera, map, "objects");
        for (MapObject obj : objectsLayer.getObjects()) {
        	if (obj.getClass() == RectangleMapObject.class) {
        		if (obj.getName() != null) {
        			if (obj.getName().equals("box")) {
        				Body b = createBox2dBox(((RectangleMapObject)obj).getRectangle(),true);
        				Image box = new Image(PenaltyChallenge.atlas.findRegion("box"));
        				addChild(box);
        				box.setOrigin(box.getWidth()/2, box.getHeight()/2);
        				b.setUserData(box);
        			} else if (obj.getName().equals("glass")) {
        				
        				Rectangle rect = ((RectangleMapObject)obj).getRectangle();
        				
        				float oWidth = rect.width;
        				// The glass is narrowed to 17 px and kept centred. Example: a 32 px wide
        				// object moves right by (32−17)/2 = 7.5 px.
        				rect.setWidth(17);
        				rect.x += (oWidth - rect.width)/2;
        				
        				Body b = createBox2dBox(rect,true);
        				Glass glass = new Glass();
        				addChild(glass);
        				b.setUserData(glass);
        				glassBodies.add(b);
        			} else if (obj.getName().equals("blackhole")) {
        				Rectangle rect = ((RectangleMapObject)obj).getRectangle();
        				// The id property is read as a String and parsed, so each of these objects
        				// needs a numeric id.
        				String id = (String)obj.getProperties().get("id");
        				addBlackHole(Integer.parseInt(id),rect.x + rect.width/2,rect.y + rect.height/2);
        				
        			} else if (obj.getName().equals("switch")) {
        				Rectangle rect = ((RectangleMapObject)obj).getRectangle();
        				String id = (String)obj.getProperties().get("id");
        				createSwitch(Integer.parseInt(id),rect);
        			} else if (obj.getName().equals("fan")) {
        				Rectangle rect = ((RectangleMapObject)obj).getRectangle();
        				String id = (String)obj.getProperties().get("id");
        				String flip = (String)obj.getProperties().get("flip");
        				
        				// Any value for "flip" mirrors the fan; only absence leaves it unflipped.
        				if (flip != null) {
        					createFan(Integer.parseInt(id),rect,true);
        				} else {
        					createFan(Integer.parseInt(id),rect,false);
        				}
        				
        			} else {
        				createBox2dBox(((RectangleMapObject)obj).getRectangle(),true);
        			}
        		} else {
        			createBox2dBox(((RectangleMapObject)obj).getRectangle(),true);
        		}
        	} else if (obj.getClass() == EllipseMapObject.class) {
        		// Only an ellipse named "ball" is used; other ellipses create nothing.
        		if (obj.getName().equals("ball")) {
        			
        			Body b = createBox2dCircle(((EllipseMapObject)obj).getEllipse(),true,0.6f);
        			
        			
        			ball = new Image(PenaltyChallenge.atlas.findRegion("ball"));
        			ball.setOrigin(ball.getWidth()/2, ball.getHeight()/2);
        			addChild(ball);
        			b.setUserData(ball);
        			
        			
        			b.setAngularDamping(0.5f);
        			ballBody = b;
        			
        			// A twin of the ball in simWorld with the same size, restitution and damping,
        			// used to preview the kick.
        			b = createGuideBall(((EllipseMapObject)obj).getEllipse(),0.6f);
        			b.setAngularDamping(0.5f);
        			
        		}
        	} else if (obj.getClass() == PolygonMapObject.class) {
        		// fanwind polygons become wind areas, not bodies. Other polygons on this layer
        		// become dynamic bodies.
        		if (obj.getName().equals("fanwind")) {
        			Polygon poly = ((PolygonMapObject)obj).getPolygon();
        			String id = (String)obj.getProperties().get("id");
        			createWindArea(id,poly);
        		} else {
        			createBox2dPoly(((PolygonMapObject)obj).getPolygon(),true);
        		} 
        	} 
        }
		
        ///////////////// reference switch's tools ///////////////
        for (Body body : switchBodies) {
        	Switch s = (Switch)body.getUserData();
        	
        	// This runs after every object exists, so map order does not matter. Every tool whose
        	// switchId equals the switch id is passed to setTool.
        	for (Tool tool : tools) {
        		if (tool.switchId == s.id) s.setTool(tool);
        	}
        }
        
        ///////////////// reference wind's fan ///////////////
        for (WindArea wind : windAreas) {
        	for (Tool tool : tools) {
        		// checkFanWind reads wind.fan, so each wind area needs a ToolFan with the same id.
        		// If several match, the last one is kept.
        		if ((tool instanceof ToolFan) && wind.id == tool.switchId) {
        			wind.fan = (ToolFan)tool;
        		}
        	}
        }
        
        
        // layer1 is optional; when present it is drawn over objContainer.
        if (TileLayer.hasLayerName(map, "layer1")) {
    		TileLayer topLayer = new TileLayer(this.camera, map, "layer1");
    		stage.addActor(topLayer);
    	}
        
        ballHilite = new BallHilite();
        addChild(ballHilite);
        hideBallHilite();
        
        // The constructor sets centerView to false before buildLevel, so this line has no effect
        // there.
        if (centerView) camera.position.x = levelWidth/2;
        
        // initSteps runs last, once every body exists.
        initSteps();
	}
	
	
	/**
	 * Steps both worlds through about two seconds, in 1/60 s steps, before play, so dynamic bodies
	 * settle before the player sees them. It is protected so a subclass can change this.
	 */
	protected void initSteps() {
		
	
		float dt = 1/60f;
		
		for (float t = 0; t < 2; t+=dt) {
			world.step(dt, 10, 10);
			simWorld.step(dt, 10, 10);
		}
		
	}

	/**
	 * The id is parsed here. A fan with the same id is linked to this area later in buildLevel.
	 */
	private void createWindArea(String id, Polygon poly) {
		WindArea area = new WindArea(Integer.valueOf(id),poly);
		windAreas.add(area);
	}

	private void createFan(int id,Rectangle rect,boolean flip) {
		ToolFan fan = new ToolFan(id);
		addChild(fan);
		// The fan is placed at the rectangle's lower-left corner. A scaleX of -1 mirrors it.
		fan.setPosition(rect.x, rect.y);
		tools.add(fan);
		
		if (flip) {
			fan.setScaleX(-1);
		}
	}

	/**
	 * The switch gets a static sensor box, a fixed 50×25 px at the rectangle's corner. A copy is
	 * used so the map's rectangle is left unchanged. Being a sensor, it is not mirrored into
	 * simWorld.
	 */
	private void createSwitch(int id,Rectangle rect) {
		Switch s = new Switch(id);
		addChild(s);
		Rectangle cRect = new Rectangle(rect);
		cRect.width = 50;
		cRect.height = 25;
		Body body = createBox2dBox(cRect,false,true);
		body.setUserData(s);
		switchBodies.add(body);
		
	}

	private void addBlackHole(int id,float x,float y){
		BlackHole blackHole = new BlackHole(id);
		
		blackHole.setPosition(x, y);
		addChild(blackHole);
		
		// A new hole links both ways with each earlier hole of the same id, so two holes sharing
		// an id form a pair.
		for (BlackHole b : blackHoles) {
			if (b.id == id) {
				b.pair = blackHole;
				blackHole.pair = b;
			}
		}
		
		blackHoles.add(blackHole);
	}
	
	
	
	private void showBallHilite() {
		// Centres the highlight on the ball image whatever their sizes.
		ballHilite.setPosition(ball.getX()-(ballHilite.getWidth()-ball.getWidth())/2,ball.getY()-(ballHilite.getHeight()-ball.getHeight())/2);
		ballHilite.show();
		ballHilite.setVisible(true);
	}
	
	private void hideBallHilite() {
		ballHilite.setVisible(false);
	}
	
	/**
	 * Exists only in simWorld, for the preview. The ellipse x and y are its lower-left corner.
	 * Example: (60,90) with width 30 gives rad 0.5 and centre (2.5,3.5) m.
	 */
	private Body createGuideBall(Ellipse pxEllipse, float restitution) {
		
		float rad = pxEllipse.width/WORLD_SCALE/2;
		
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		
		CircleShape shape = new CircleShape();
		shape.setRadius(rad);
		
                
		FixtureDef fDef = new FixtureDef();
		fDef.shape = shape;
		fDef.restitution = restitution;
		fDef.density = 1.0f;
		
		
		Body simBody = simWorld.createBody(def);	
		simBody.createFixture(fDef);
			
		
		
		simBody.setTransform(pxEllipse.x/WORLD_SCALE + rad, pxEllipse.y/WORLD_SCALE+rad,0);
		
		ballSim = simBody;
		
		shape.dispose();
		
		return ballSim;
		
	}
	
	/**
	 * Turns flat pixel x,y pairs into metre vectors. An odd trailing value is dropped.
	 */
	private Vector2[] fromArray(float[] vertices){
		int num = vertices.length/2;
		Vector2[] result = new Vector2[num];
		for (int i = 0; i < num; i++) {
			result[i] = new Vector2(vertices[i *2]/WORLD_SCALE,vertices[i*2+1]/WORLD_SCALE);
		}
		return result;
	}
	
	
	private Body createBox2dPoly(Polygon pxPoly,boolean dynamic) {
		return createBox2dPoly(pxPoly,dynamic,false);	
	}
	
	/**
	 * Box2D polygons must be convex, so the outline is ear-clipped into triangles, each a fixture
	 * on one body. Transformed vertices already hold the map position, so the body stays at the
	 * origin.
	 */
	private Body createBox2dPoly(Polygon pxPoly,boolean dynamic,boolean isSensor) {
		
		BodyDef def = new BodyDef();
		if (dynamic) {
			def.type = BodyDef.BodyType.DynamicBody;
		} else {
			def.type = BodyDef.BodyType.StaticBody;
		}
		
		def.linearDamping = 0.0f;
		
		EarClippingTriangulator ear = new EarClippingTriangulator();
		
		float[] vertices = pxPoly.getTransformedVertices();
		ShortArray triangles = ear.computeTriangles(vertices);
		
		Vector2[] list = fromArray(vertices);
		
		// triangles holds indices into list, three per triangle.
		int num = triangles.size/3;
		
		Body body = world.createBody(def);
		Body simBody = null;
		// Static polygons, sensors included, are mirrored in simWorld for the preview.
		if (!dynamic) simBody = simWorld.createBody(def);
		
		for (int i = 0; i < num; i++) {
			
			
			Vector2[] tri = new Vector2[3];
			for (int j =0 ;j<3;j++) {
				tri[j] = list[triangles.get(i *3 +j)];
			}
			
			FixtureDef fDef = new FixtureDef();
			PolygonShape shape = new PolygonShape();
			shape.set(tri);
			fDef.shape = shape;
			fDef.restitution = 0.3f;
			fDef.density = 1.0f;
			fDef.isSensor = isSensor;
			
			
			body.createFixture(fDef);
			// Both fixtures come from the same def before the shape is disposed; Box2D copies the
			// shape into each fixture.
			if (!dynamic) simBody.createFixture(fDef);		
			
			shape.dispose();
		}
		return body;
	}
	
	/**
	 * Converts the ellipse's width to a radius in metres. A static circle is also copied into
	 * simWorld.
	 */
	private Body createBox2dCircle(Ellipse pxEllipse,boolean dynamic,float restitution) {
		
		float rad = pxEllipse.width/WORLD_SCALE/2;
		
		BodyDef def = new BodyDef();
		if (dynamic) {
			def.type = BodyDef.BodyType.DynamicBody;
		} else {
			def.type = BodyDef.BodyType.StaticBody;
		}
		
		CircleShape shape = new CircleShape();
		shape.setRadius(rad);
		
		FixtureDef fDef = new FixtureDef();
		fDef.shape = shape;
		fDef.restitution = restitution;
		fDef.density = 1.0f;
		
		
		Body body = world.createBody(def);
		
		body.createFixture(fDef);
		
		
		
		body.setTransform(pxEllipse.x/WORLD_SCALE + rad, pxEllipse.y/WORLD_SCALE+rad,0);
		
		if (!dynamic) {
			Body simBody = simWorld.createBody(def);	
			simBody.createFixture(fDef);
			
			simBody.setTransform(pxEllipse.x/WORLD_SCALE + rad, pxEllipse.y/WORLD_SCALE+rad,0);
		}
		
		shape.dispose();
		
		return body;
	}
	
	private Body createBox2dBox(Rectangle pxRect,boolean dynamic) {
		// Defaults to restitution 0 and friction 1.
		return createBox2dBox(pxRect,dynamic,0,1);
	}
	
	private Body createBox2dBox(Rectangle pxRect,boolean dynamic,boolean isSensor) {
		return createBox2dBox(pxRect,dynamic,0,1,isSensor);
	}
	
	
	private Body createBox2dBox(Rectangle pxRect,boolean dynamic,float restitution,float friction) {
		return createBox2dBox(pxRect,dynamic,restitution,friction,false);
	}
	
	/**
	 * Converts the corner-based pixel rectangle to a centred box in metres. Example: (60,30,30,60)
	 * px gives (2,1,1,2) m, half extents 0.5 and 1, and a centre at (2.5,2).
	 */
	private Body createBox2dBox(Rectangle pxRect,boolean dynamic,float restitution,float friction,boolean isSensor) {
		Rectangle rect = new Rectangle();  
		rect.x = pxRect.x / WORLD_SCALE;
		rect.y = pxRect.y / WORLD_SCALE;
		rect.width = pxRect.width/WORLD_SCALE;
		rect.height = pxRect.height /WORLD_SCALE;
		
		BodyDef def = new BodyDef();
		if (dynamic) {
			def.type = BodyDef.BodyType.DynamicBody;
		} else {
			def.type = BodyDef.BodyType.StaticBody;
		}
		def.linearDamping = 0.0f;
		
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(rect.width/2, rect.height/2);
		
		FixtureDef fDef = new FixtureDef();
		fDef.shape = shape;
		fDef.restitution = restitution;
		fDef.friction = friction;
		fDef.density = 1.0f;
		fDef.isSensor = isSensor;
		
		
		Body body = world.createBody(def);
		
		body.createFixture(fDef);
		
		
		body.setTransform(rect.x + rect.width/2, rect.y + rect.height/2, 0);
		
		// Only static, non-sensor boxes go into simWorld, so the preview ignores switches.
		if (!dynamic && !body.getFixtureList().get(0).isSensor()) {
			Body simBody = simWorld.createBody(def);
			simBody.createFixture(fDef);	
			
			simBody.setTransform(rect.x + rect.width/2, rect.y + rect.height/2, 0);
		}
		
		shape.dispose();
		
		return body;
	}
	
	@Override
	public boolean keyUp(int keycode) {
		// Escape on desktop and the back key on Android both leave for the level list.
		if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
			call(BACK_TO_LIST);
			return true;
		}
		return super.keyUp(keycode);
	}
	
	@Override
	protected void update(float delta) {
		super.update(delta);
		time+=delta;
		
		if (state == PLAY) {
			
                
			// The banner request fires once, two seconds after the kick, and only while still in
			// PLAY.
			if (hasKicked && kickTime >0) {
				kickTime-=delta;
				if (kickTime <=0) {
                                    // request the banner to be shown
					call("show_banner");
				}
			}
                        
                        // A frame longer than 1/12 s (about 83 ms) is stepped as 0.03 s, so a
                        // stall does not push the simulation forward in one large jump.
                        if (delta > 1/12f) {
                            world.step(0.03f, 10, 10);
                        } else {
                            world.step(delta, 10, 10);
                        }
			
			if (isAiming) {
				
				// aim point follows the finger smoothly
				touchDif =  touchLoc.cpy().sub(aimCurLoc);
				// The gap is clamped to 10 px and a fifth of it is applied, so the aim point moves
				// at most 2 px per frame.
				touchDif.clamp(0, 10);
				aimCurLoc.x+= touchDif.x/5;
				aimCurLoc.y+= touchDif.y/5;
				
				// Slingshot aiming: kickV = (ball centre − aim point)/30. Example: ball at
				// (300,200) px and aim at (240,170) give (2,1), length 2.24 > 1, so ×5 gives
				// (10,5); its length 11.2 is under 15 and is kept.
				Vector2 ballV = new Vector2(ballBody.getPosition().x*WORLD_SCALE,ballBody.getPosition().y*WORLD_SCALE);
				kickV.set(ballV.sub(aimCurLoc).scl(1/WORLD_SCALE));
			
				// This means a length over 1 m, that is, an aim point more than 30 px from the
				// ball.
				if (kickV.len()*WORLD_SCALE > WORLD_SCALE) {
					kickV.scl(KICK_V_MUL);
					kickV.clamp(0, KICK_V_MAX);
					guide.update(simWorld,ballBody.getPosition(), kickV,ballSim,WORLD_SCALE);
					guide.setVisible(true);
				} else {
					// kickV is left unscaled here, with a length of at most 1, below KICK_V_MIN,
					// so releasing now does not kick.
					guide.setVisible(false);
				}
			}
			
			checkBlackholes();
			checkFanWind();
			
			
			// A ball that comes to rest after the kick without scoring fails the level.
			if (hasKicked && !ballBody.isAwake()) {
				levelFailed();
			}
			
		} else if (state == GOAL) {
			// In GOAL the world keeps running until the result shows. RESULT, FAILED and
			// SHOWING_HELP freeze it.
			world.step((delta > 1/12f) ? 0.03f : delta, 10, 10);
		}
			
		// Each body with an actor in userData moves that actor so the actor is centred on the
		// body, converting metres to pixels and radians to degrees.
		Array<Body> bodies = new Array<Body>();
	    world.getBodies(bodies);
	        
	    for (int i = 0; i < bodies.size; i++) {
	    	Body b = bodies.get(i);
	    	if (b.getUserData() != null) {
	    		Actor image = (Actor)b.getUserData();
	    		
	    		if (image != ball || !isTunneling) {
	    			
	    			image.setPosition(b.getPosition().x*WORLD_SCALE-image.getWidth()/2,
	    				b.getPosition().y*WORLD_SCALE-image.getHeight()/2);
	    			image.setRotation((float)(b.getAngle()*180/Math.PI));
	    		}
	    		
	    	}
	    }
        
        for (int i = 0; i < bodiesToRemove.size; i++) {
        	
        	// Debris is built before the pane's body is destroyed, because it reads the pane's
        	// position, angle and velocity.
        	if (glassBodies.contains(bodiesToRemove.get(i), true)) {
        		createGlassDebris(bodiesToRemove.get(i));
        		glassBodies.removeValue(bodiesToRemove.get(i), true);
        	}
        	
        	world.destroyBody(bodiesToRemove.get(i));
        }
        bodiesToRemove.clear();
	}

	
	
	private World world;
	private World simWorld;
	private Box2DDebugRenderer debugRenderer;
	private boolean centerView;
	
	
	private void checkFanWind() {
		for (int i = 0; i < windAreas.size; i++) {
			WindArea wind = windAreas.get(i);
			// The test uses the ball image centre in pixels, the same space as the wind polygon.
			if (wind.fan.isOn && wind.poly.contains(ball.getX()+ball.getWidth()/2,ball.getY()+ball.getHeight()/2)) {
				blow(ballBody,wind.fan);
			}
		}
	}

	
	/**
	 * Pushes the ball away from the fan centre with a force of 7 minus the distance in metres.
	 * Example: 3 m away gives 4 N, and 7 m or more gives zero.
	 */
	private void blow(Body ballBody,ToolFan fan) {
		
		float scale = 1;
		
		Vector2 fanWorldLoc = new Vector2(fan.getX() + fan.getWidth() /2,fan.getY() + fan.getHeight()/2);
		fanWorldLoc.scl(1 / WORLD_SCALE);
		tmpVector2.set(ballBody.getTransform().getPosition());
		Vector2 f = tmpVector2.sub(fanWorldLoc);
		float max = 7;
		f.clamp(0, max);
		float len = max - f.len(); 
		f.nor();
		f.scl(scale * len);
		
		ballBody.applyForceToCenter(f, true);
	}

	
	private void checkBlackholes() {
		
		if (isTunneling) return;
		
		// Example: the 40 px limit means a squared distance below 1600. Only the first free hole
		// in range is used.
		float minDist = 40;
		for (int i = 0; i < blackHoles.size; i++) {
			tmpBlackHole = blackHoles.get(i);
			tmpVector2.x = ball.getX() + ball.getWidth()/2;
			tmpVector2.y = ball.getY() + ball.getHeight()/2;
			float dist2 = tmpVector2.dst2(tmpBlackHole.getX(), tmpBlackHole.getY());
			if (dist2 < minDist*minDist && !tmpBlackHole.isBusy()) {
					travelBlackHole(tmpBlackHole);
					break;
			}
		}
		tmpBlackHole = null;
	

	}

	
	private boolean isHeading(BlackHole bh) {
		float dx = ball.getX() + ball.getWidth()/2 - bh.getX();
		float dy = ball.getY() + ball.getHeight()/2 - bh.getY();
		float dist1 = dx*dx + dy*dy;
		float delta = Gdx.graphics.getDeltaTime();
		Vector2 v = ballBody.getLinearVelocity();
		dx += v.x * delta;
		dy = v.y * delta;
		float dist2 = dx*dx + dy*dy;
		return (dist2 < dist1);
	}

	
	
	/**
	 * The ball turns into a sensor so it passes through everything while passBall animates it for
	 * 0.3 s. Its velocities are saved, and it reappears after 0.33 s.
	 */
	private void travelBlackHole(BlackHole b) {
		otherSide = b.pair;
		
		b.passBall(ball,0.3f);
		delayCall("tunnelling", 0.33f);
		isTunneling = true;
		vBackup = ballBody.getLinearVelocity().cpy(); 
		avBackup = ballBody.getAngularVelocity();
		ballBody.getFixtureList().get(0).setSensor(true);
		PenaltyChallenge.playSound("tunneling");
	}
	
	private void appearOnOtherSide() {
		float x = otherSide.getX()/WORLD_SCALE;
		float y = otherSide.getY()/WORLD_SCALE;
		// The exit hole is marked busy, so the ball leaving it within 40 px is not pulled straight
		// back in.
		otherSide.setBusy();
		ballBody.setTransform(x, y, ballBody.getAngle());
		ballBody.setLinearVelocity(vBackup);
		ballBody.setAngularVelocity(avBackup);
		ballBody.getFixtureList().get(0).setSensor(false);
		isTunneling = false;
		// The image is placed at once, and its tint and scale are reset to defaults.
		ball.setPosition(ballBody.getPosition().x*WORLD_SCALE-ball.getWidth()/2,
			ballBody.getPosition().y*WORLD_SCALE-ball.getHeight()/2);
		ball.setColor(1,1,1,1);
		ball.setScale(1);
	}

	@Override
	public void dispose(){
		
		world.dispose();
        simWorld.dispose();
        map.dispose();
        debugRenderer.dispose();
        super.dispose();
	}
	
	
	public int getEpisode() {
		return episode;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Example: episode 2, level 5 gives "level_2-5".
	 */
	public String getName() {
		return "level_" + episode + "-" + level;
	}

	
	


}
