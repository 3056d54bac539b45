/*
 * Draws every entity that has a transform and a model, in ZComparator order. It uses the
 * ModelBatch shared through GameMaster and its own perspective camera. processEntity only queues
 * entities. update lets the base pass fill the queue, copies each visible entity's position into
 * its model instance's transform, renders it with a fixed lighting environment, then empties the
 * queue. SetMask can limit drawing to a scissor rectangle, and getCamera exposes the camera, which
 * this class never moves.
 */
package com.obdavo.moto.bike.racing.Systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.SortedIteratingSystem;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.utils.Array;
import com.obdavo.moto.bike.racing.Components.ModelComponent;
import com.obdavo.moto.bike.racing.Components.TransformComponent;
import com.obdavo.moto.bike.racing.GameMaster;

public class RenderingSystem extends SortedIteratingSystem {
    Environment environment;
    /**
     * Scissor rectangle in window pixels, used only while mask is true. By OpenGL convention,
     * glScissor measures the origin from the bottom-left corner.
     */
    int originX, originY;
    int sizeX, sizeY;

    private ComponentMapper<ModelComponent> modelM;
    private ComponentMapper<TransformComponent> transformM;

    private Array<Entity> renderQueue;

    ModelBatch modelBatch;
    /**
     * Read once at construction and used as the camera's viewport size.
     */
    int screenWidth, screenHeight;
    
    private PerspectiveCamera cam;
  
    boolean mask;
    
    public RenderingSystem(GameMaster game) {
        super(Family.all(TransformComponent.class, ModelComponent.class).get(), new ZComparator());

        createEnvironment();
        
        modelM = ComponentMapper.getFor(ModelComponent.class);
        transformM = ComponentMapper.getFor(TransformComponent.class);
        renderQueue = new Array<Entity>();

        modelBatch = game.modelBatch;

        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();

        // 70-degree field of view. Position, direction, near and far are left at PerspectiveCamera
        // defaults here.
        cam = new PerspectiveCamera(70, screenWidth, screenHeight);
        
        mask = false;
    }

    @Override
    public void update(float deltaTime) {
        // Must run first, because the base pass calls processEntity for each sorted entity and
        // fills renderQueue.
        super.update(deltaTime);        

        if(mask) {
        	// Enabled before begin so everything drawn in this batch is clipped to the rectangle.
        	Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
        	Gdx.gl.glScissor(originX,originY,sizeX,sizeY);        	       	
        }

        modelBatch.begin(cam);

        for (Entity entity: renderQueue) {
            ModelComponent m = modelM.get(entity);
            TransformComponent t = transformM.get(entity);
            	
            if (m.instance != null && !t.isHidden) {
                // Only the translation is overwritten, so any rotation or scale already in the
                // instance transform is kept.
                m.instance.transform.setTranslation(t.position);
                modelBatch.render(m.instance, environment);
            }
        }       
        // end flushes the batch, so the scissor test must stay on until this point.
        modelBatch.end();

        // Cleared so the next update starts from an empty queue instead of drawing entities twice.
        renderQueue.clear();
        
        if(mask) {
        	// Turned off again so later drawing in the frame is not clipped.
        	Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);	        	
        }  
        
    }

    @Override
    public void processEntity(Entity entity, float deltaTime) {
        renderQueue.add(entity);
    }  
    
    /**
     * Takes effect on the next update. Passing false keeps the old rectangle but stops using it.
     */
    public void SetMask(boolean mask, int originX, int originY, int sizeX, int sizeY) {
    	this.mask = mask;
    	this.originX = originX;
    	this.originY = originY;
    	this.sizeX = sizeX;
    	this.sizeY = sizeY;
    }
    
    public PerspectiveCamera getCamera() {
    	return cam;
    }
    
    private void createEnvironment() {

		this.environment = new Environment();
        // Grey ambient light at 0.4, a warm fog colour, and one 0.8 grey directional light
        // pointing down, toward -x and slightly toward -z.
        this.environment.set(new ColorAttribute(ColorAttribute.AmbientLight, .4f, .4f, .4f, 1f));
        this.environment.set(new ColorAttribute(ColorAttribute.Fog, .86f, .725f, .47f, 1f));
        this.environment.add(new DirectionalLight().set(.8f, .8f, .8f, -1f, -.8f, -.2f));
    }    

}
