/*
 * Populates an Ashley PooledEngine with the game's starting entities from AssetLoader models: one
 * player, three track segments and a background for each of three themes, eleven traffic vehicles
 * and a camera. create() must run after a RenderingSystem has been added to the engine, because
 * the camera entity borrows that system's camera. The player is built first, and its entity is
 * handed to every level segment and vehicle. Each vehicle's collision extents also read the
 * player's transform width and depth. Each created entity carries a StateComponent, so
 * StateManager can later switch them all together.
 */
package com.obdavo.moto.bike.racing.Main;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.obdavo.moto.bike.racing.Components.AnimationComponent;
import com.obdavo.moto.bike.racing.Components.BackgroundComponent;
import com.obdavo.moto.bike.racing.Components.CameraComponent;
import com.obdavo.moto.bike.racing.Components.CollisionComponent;
import com.obdavo.moto.bike.racing.Components.LevelComponent;
import com.obdavo.moto.bike.racing.Components.ModelComponent;
import com.obdavo.moto.bike.racing.Components.PlayerComponent;
import com.obdavo.moto.bike.racing.Components.StateComponent;
import com.obdavo.moto.bike.racing.Components.TransformComponent;
import com.obdavo.moto.bike.racing.Components.VehicleComponent;
import com.obdavo.moto.bike.racing.Systems.RenderingSystem;

/**
 * Entities class for creating and managing game entities.
 */
public class Entities {

    // Model builder
    ModelBuilder modelBuilder;

    // Pooled engine for entity management
    private PooledEngine engine;
    
    /**
     * Constructor for the Entities class.
     *
     * @param engine The pooled engine used for entity management.
     */
    public Entities(PooledEngine engine) {
        this.engine = engine;
    }

    /**
     * Method for creating game entities and adding them to the engine.
     */
    public void create() {

        // Initialize the model builder
        modelBuilder = new ModelBuilder();

        // Create the player entity
        Entity player = createPlayer();

       // desert level
        CreateLevelSet(player,AssetLoader.desert_set_1, new Vector3(0, 0, 0),"desert",false);
        // Segments of one theme sit 102 units apart along negative z, at 0, -102 and -204.
        CreateLevelSet(player,AssetLoader.desert_set_2, new Vector3(0, 0,-102),"desert",false);
        CreateLevelSet(player,AssetLoader.desert_set_3, new Vector3(0, 0, -204),"desert",false);

        // The desert pieces pass isHidden false while country and snow pass true, so at start only
        // the desert set and background are unflagged; all three themes reuse the same positions.
        CreateLevelBackground(AssetLoader.desert_back,new Vector3(0, 0, 0),"desert",false);

        // country level
        CreateLevelSet(player,AssetLoader.country_set_1, new Vector3(0, 0, 0),"country",true);
        CreateLevelSet(player,AssetLoader.country_set_2, new Vector3(0, 0,-102),"country",true);
        CreateLevelSet(player,AssetLoader.country_set_3, new Vector3(0, 0, -204),"country",true);

        CreateLevelBackground(AssetLoader.country_back,new Vector3(0, 0, 0),"country",true);

      //snow level
        CreateLevelSet(player,AssetLoader.snow_set_1, new Vector3(0, 0, 0),"snow",true);
        CreateLevelSet(player,AssetLoader.snow_set_2, new Vector3(0, 0,-102),"snow",true);
        CreateLevelSet(player,AssetLoader.snow_set_3, new Vector3(0, 0, -204),"snow",true);

        CreateLevelBackground(AssetLoader.snow_back,new Vector3(0, 0, 0),"snow",true);



        // The eleven vehicles all move at speed 0.1 and sit at x offsets between -3 and 3. Ten are
        // staggered 16 units apart from z -160 to z -16, while the truck alone starts at positive
        // z 16, on the other side of the player's origin. Each tag string becomes that vehicle's
        // collision tag.
        createTraffic(player,AssetLoader.schoolbus, new Vector3(-3f, 0f, -160f),0.1f,"bus");
        createTraffic(player,AssetLoader.limo, new Vector3(-1f, 0f, -144f),0.1f,"limo");
        createTraffic(player,AssetLoader.pickuptruck, new Vector3(1f, 0f, -128f),0.1f,"pickup");
        createTraffic(player,AssetLoader.copcar, new Vector3(3f, 0f, -112f),0.1f,"cop");
        createTraffic(player,AssetLoader.suv, new Vector3(-3f, 0f, -96f),0.1f,"suv");
        createTraffic(player,AssetLoader.salon, new Vector3(-1f, 0f, -80f),0.1f,"salon");
        createTraffic(player,AssetLoader.taxi, new Vector3(2f, 0f, -64f),0.1f,"taxi");
        createTraffic(player,AssetLoader.sports, new Vector3(3f, 0f, -48f),0.1f,"sport");
        createTraffic(player,AssetLoader.ictruck, new Vector3(-1f, 0f, -32f),0.1f,"ictruck");
        createTraffic(player,AssetLoader.camper, new Vector3(-3f, 0f, -16f),0.1f,"camper");
        createTraffic(player,AssetLoader.truck, new Vector3(3f, 0f, 16f),0.1f,"truck");
        // The camera comes after the player because it needs the finished player entity as its
        // target.
        createCamera(player);

        createEnvironment();


    }

    /**
     * Method createCamera
     */
    private void createCamera(Entity target) {

        Entity entity = engine.createEntity();

        CameraComponent camera = engine.createComponent(CameraComponent.class);
        StateComponent state = engine.createComponent(StateComponent.class);
        TransformComponent transform = engine.createComponent(TransformComponent.class);
        // This reuses the RenderingSystem's own camera object, so the settings below change what
        // that system renders with. getSystem returns null if the system was never added, which
        // would fail on the next lines.
        camera.camera = engine.getSystem(RenderingSystem.class).getCamera();
        camera.target = target;
        // Starting pose is 2 units up and 2 units toward positive z from the origin, looking down
        // at a point 1 unit above the player's start.
        camera.camera.position.set(0f, 2f, 2f);
        camera.camera.lookAt(0f,1f,0f);
        // Near plane 1 and far plane 300 bound the visible depth; from z 2, the farthest segment
        // origin at z -204 is 206 units away, inside that range.
        camera.camera.near = 1f;
        camera.camera.far = 300f;
        // update() recomputes the view and projection matrices, without which the new position,
        // direction and planes would not take effect.
        camera.camera.update();

        // Every entity starts in state 0, the same value GameEngine.showHomeScreen passes to
        // StateManager.
        state.set(0);

        entity.add(camera);
        entity.add(state);
        entity.add(transform);

        engine.addEntity(entity);
    }

    /**
     * Method createPlayer
     */
    private Entity createPlayer() {

        Entity entity = engine.createEntity();

        ModelComponent model = engine.createComponent(ModelComponent.class);
        TransformComponent transform = engine.createComponent(TransformComponent.class);
        AnimationComponent controller = engine.createComponent(AnimationComponent.class);
        StateComponent state = engine.createComponent(StateComponent.class);
        PlayerComponent player = engine.createComponent(PlayerComponent.class);
        CollisionComponent collision = engine.createComponent(CollisionComponent.class);

        // Each entity gets its own ModelInstance, so material changes below do not alter the
        // shared loaded Model.
        ModelInstance inst = new ModelInstance(AssetLoader.player);
        // Assumes the player model has at least two materials; both get standard alpha blending
        // (source alpha, one minus source alpha) so their opacity can be lowered.
        Material material1 = inst.materials.get(0);
        Material material2 = inst.materials.get(1);
        material1.set(new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA));
        material2.set(new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA));
        model.instance = inst;
        collision.tag = "player";
        collision.box = inst.calculateBoundingBox(new BoundingBox());
        transform.position.set(0f, 0f, 0f);
        transform.scale.set(1f,1f,1f);
        // Width and depth are rounded to two decimals: a box width of 0.6789 gives
        // Math.round(67.89) = 68, then 68 / 100f = 0.68. Traffic collision extents are computed
        // from these rounded values.
        transform.width = Math.round(collision.box.getWidth() * 100f) /100f;
        transform.depth = Math.round(collision.box.getDepth() * 100f) /100f;
        controller.setModel(inst);
        controller.setClip("Idle",-1);
        state.set(0);

        entity.add(model);
        entity.add(transform);
        entity.add(controller);
        entity.add(state);
        entity.add(player);
        entity.add(collision);

        engine.addEntity(entity);

        return entity;
    }

    /**
     * Method createTraffic
     */
    private Entity createTraffic(Entity player, Model car, Vector3 pos, float speed, String tag) {

        Entity entity = engine.createEntity();

        ModelComponent model = engine.createComponent(ModelComponent.class);
        TransformComponent transform = engine.createComponent(TransformComponent.class);
        VehicleComponent vehicle = engine.createComponent(VehicleComponent.class);
        CollisionComponent collision = engine.createComponent(CollisionComponent.class);
        StateComponent state = engine.createComponent(StateComponent.class);

        ModelInstance inst = new ModelInstance(car);
        // Only the first material gets alpha blending here, unlike the player's two.
        Material material = inst.materials.get(0);
        material.set(new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA));
        model.instance = inst;
        collision.tag = tag;
        collision.box = inst.calculateBoundingBox(new BoundingBox());
        transform.position.set(pos);
        transform.width = Math.round(collision.box.getWidth() * 100f) /100f;
        transform.depth = Math.round(collision.box.getDepth() * 100f) /100f;
        // Each extent is half the sum of the two widths (or depths), which equals the sum of their
        // half-sizes: the centre distance at which two boxes of these sizes just touch. For
        // example, car width 2.0 and player width 0.6 give cWidth 1.3. The player must already
        // hold a TransformComponent with width and depth set.
        collision.cWidth = (transform.width + player.getComponent(TransformComponent.class).width ) / 2f;
        collision.cDepth = (transform.depth + player.getComponent(TransformComponent.class).depth ) / 2f;
        vehicle.speed = speed;
        vehicle.player = player;
        state.set(0);

        entity.add(model);
        entity.add(state);
        entity.add(transform);
        entity.add(vehicle);
        entity.add(collision);

        engine.addEntity(entity);

        return entity;
    }

    /**
     * Method CreateLevelSet
     */
    private Entity CreateLevelSet(Entity player,Model set, Vector3 pos, String tag, boolean isHidden) {

        Entity entity = engine.createEntity();

        LevelComponent level = engine.createComponent(LevelComponent.class);
        ModelComponent model = engine.createComponent(ModelComponent.class);
        StateComponent state = engine.createComponent(StateComponent.class);
        TransformComponent transform = engine.createComponent(TransformComponent.class);


        ModelInstance inst = new ModelInstance(set);
        Material material = inst.materials.get(0);
        material.set(new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA));
        model.instance = inst;
        transform.position.set(pos);
        transform.isHidden = isHidden;
        level.player = player;
        // The theme tag is the same string passed to the matching background, tying the segments
        // and background of one theme together.
        level.tag = tag;
        state.set(0);

        entity.add(level);
        entity.add(state);
        entity.add(model);
        entity.add(transform);

        engine.addEntity(entity);

        return entity;
    }

    /**
     * Method CreateLevelBackground
     */
    private Entity CreateLevelBackground(Model back,Vector3 pos,String tag,boolean isHidden){

        Entity entity = engine.createEntity();
        ModelComponent model = engine.createComponent(ModelComponent.class);
        TransformComponent transform = engine.createComponent(TransformComponent.class);

        BackgroundComponent background = engine.createComponent(BackgroundComponent.class);
        StateComponent state = engine.createComponent(StateComponent.class);

        ModelInstance inst = new ModelInstance(back);

        Material material = inst.materials.get(0);
        material.set(new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA));

        model.instance = inst;
        transform.position.set(pos);
        transform.isHidden = isHidden;
        // setToScaling overwrites the instance matrix with a pure scale of 2, 3 and 2.5 on x, y
        // and z, dropping any translation it held; the position is kept separately in
        // TransformComponent.
        model.instance.transform.setToScaling(2f,3f,2.5f);
        state.set(0);
        background.tag = tag;

        entity.add(model);
        entity.add(state);
        entity.add(transform);
        entity.add(background);

        engine.addEntity(entity);

        return entity;
    }

    /**
     * Method createEnvironment
     */
    private void createEnvironment() {

        Environment environment = new Environment();

        // Ambient light is a 40% grey and fog a dark grey at 0.13. The directional light is 80%
        // grey and points along (-1, -0.8, -0.2), mostly sideways and downward.
        environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.4f, 0.4f, 0.4f, 1f));
        environment.set(new ColorAttribute(ColorAttribute.Fog,0.13f, 0.13f,0.13f, 1f));
        environment.add(new DirectionalLight().set(0.8f, 0.8f, 0.8f, -1f, -0.8f, -.2f));

    }
}
