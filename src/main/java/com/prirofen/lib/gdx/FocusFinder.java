/*
 * Decides which actor should take focus when moving up, down, left or right, and which actor a
 * group should focus first. The next-actor search first follows an explicit target name stored on
 * the focused actor for that direction. Failing that, it searches by geometry: it collects
 * candidates from the group's tree, keeps those lying wholly on the requested side, and sorts them
 * nearest-first along that axis. It then takes the first candidate whose rectangle passes the
 * direction's overlap test, or else the one with the smallest corner-to-corner distance. The
 * "Theoretic" variants run the same geometry over every actor in the tree, ignoring visibility and
 * focusability; all methods are static and keep no state.
 */
package com.prirofen.lib.gdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.SnapshotArray;
import com.prirofen.lib.utils.Log;
import com.prirofen.lib.widget.AbsListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Implementing IDirection lets the switch statements use DOWN, UP, LEFT and RIGHT unqualified.
 */
public class FocusFinder implements IDirection{

	/**
	 * Every member is static, so the constructor is private and no instance is made.
	 */
	private FocusFinder(){};

	//从默认位置寻找默认焦点
	public static Actor findFirstActor(Group group) {
		// Picks the focusable actor whose top-left corner (x, y+height) lies closest to the screen
		// point (0, screen height), the top-left corner in libGDX's y-up coordinates; returns null
		// if nothing qualifies.
		List<Actor> actors = findAllCanFocusActorsInGroup(group);
		Actor findActor = null;
		// -1 means "no candidate yet"; getDistance never returns a negative, so it cannot be
		// mistaken for a real distance.
		double distance = -1;
		for (Actor actor : actors) {
			if(actor.getFocusAble()){
				// Example: screen height 720, actor at (30, 600) with height 80 gives corner (30,
				// 680), so dx 30, dy 40, distance 50.
				double tempdistance = getDistance(0, Gdx.graphics.getHeight(), actor.getRealityX(), actor.getRealityY()+actor.getHeight());
				if (distance == -1){
					distance = tempdistance;
					findActor = actor;
				}else if (tempdistance < distance){
					// Strict "<" means a tie keeps the actor met earlier in the list.
					distance = tempdistance;
					findActor = actor;
				}
			}
		}
		return findActor;
	}

	public static Actor findFirstTheoreticActor(Group group) {
		List<Actor> actors = findAllActorsInGroup(group);
		return findFirstTheoreticActor(actors);
	}

	/**
	 * Same scoring as findFirstActor, but without the focusability check; an empty list returns
	 * null.
	 */
	public static Actor findFirstTheoreticActor(List<Actor> actors){
		Actor findActor = null;
		double distance = -1;
		for (Actor actor : actors) {
			double tempdistance = getDistance(0, Gdx.graphics.getHeight(), actor.getRealityX(), actor.getRealityY()+actor.getHeight());
			if (distance == -1){
				distance = tempdistance;
				findActor = actor;
			}else if (tempdistance < distance){
				distance = tempdistance;
				findActor = actor;
			}
		}
		return findActor;
	}
	/**
	 * 重Group里面获取下一个Focus组件的算法
	 *
	 * @param focusActor 为父亲的孩子，group 为父亲
	 */
	public static Actor findNextActorInGroup(final Actor focusActor,final int direction, Group group) {
		Actor nextFocusActor = null;
		if (focusActor != null && group != null) {
			// An explicit name-based target wins over any geometric search.
			nextFocusActor = findNextActorByName(focusActor, direction, group);
			if (nextFocusActor != null) {
				// A target naming the focused actor itself comes back as focusActor; turning it
				// into null blocks movement in that direction and also skips the geometric
				// fallback.
				if (nextFocusActor == focusActor) {
					nextFocusActor = null;
				}
			} else {
				// Geometric fallback, taken only when no usable named target was found.
				List<Actor> actors = findAllCanFocusActorsInGroup(group);
				actors = filterDirectorActor(focusActor, direction, actors);
				nextFocusActor = findNextActor(focusActor, direction,actors);
			}
		}
		return nextFocusActor;
	}

	public static Actor findNextTheoreticActorInGroup(final Actor focusActor,
			final int direction, Group group) {
		// Same pipeline as the geometric branch of findNextActorInGroup, but the names are ignored
		// and every descendant is a candidate.
		List<Actor> actors = findAllActorsInGroup(group);
		return findNextTheoreticActorInList(focusActor, direction, actors);
	}

	public static Actor findNextTheoreticActorInList(final Actor focusActor,
			final int direction, List<Actor> actors){
		actors = filterDirectorTheoreticActor(focusActor, direction, actors);
		return findNextActor(focusActor, direction, actors);
	}

	private static Actor findNextActor(final Actor focusActor,
			final int direction, List<Actor> actors) {
		Actor nextFocusActor = null;
		// An unrecognised direction matches no case and yields null.
		switch (direction) {
		case DOWN:
			nextFocusActor = findNextDownActor(focusActor, actors);
			break;
		case UP:
			nextFocusActor = findNextUpActor(focusActor, actors);
			break;
		case LEFT:
			nextFocusActor = findNextLeftActor(focusActor, actors);
			break;
		case RIGHT:
			nextFocusActor = findNextRightActor(focusActor, actors);
			break;

		default:
			break;
		}
		return nextFocusActor;
	}

	private static Actor findNextActorByName(final Actor focusActor, int direction,
			Group group) {
		Actor nextFocusActor = null;
		if (focusActor == null){
			return nextFocusActor;
		}else {
			String nextActorName = null;
			switch (direction) {
			case DOWN:
				nextActorName = focusActor.getNextFocusDown();
				break;
			case UP:
				nextActorName = focusActor.getNextFocusUp();
				break;
			case LEFT:
				nextActorName = focusActor.getNextFocusLeft();
				break;
			case RIGHT:
				nextActorName = focusActor.getNextFocusRight();
				break;

			default:
				break;
			}
			if (nextActorName != null) {
				// Self-reference is reported by returning focusActor, which findNextActorInGroup
				// reads as "stay put".
				if (nextActorName.equals(focusActor.getName())) {
					return focusActor;
				}
				Actor nextActor = group.findActor(nextActorName);
				// A named target is used directly only if it is both focusable and visible.
				if (nextActor != null && nextActor.getFocusAble()&&nextActor.isVisible()) {
					return nextActor;
				}else if(nextActor != null && nextActor instanceof Group && nextActor.isVisible() && !nextActor.getFocusAble()){
					// A visible, non-focusable group named as target is searched inside with the
					// same direction; if that search returns null, the caller falls back to
					// geometry in the outer group.
					return findNextActorInGroup(focusActor, direction, (Group)nextActor);
				}

			}
		}

		return nextFocusActor;
	}

	//寻找下面一个Actor
	private static Actor findNextDownActor(Actor focusActor,
			List<Actor> actors) {
		Actor nextFocusActor = null;
		if (actors != null && actors.size() > 0) {
			for (Actor actor : actors) {
				// Callers pass lists sorted nearest-first along the axis, so the first actor
				// passing downInter is the nearest one that does.
				if (focusActor.getRect().downInter(actor.getRect())) {
					nextFocusActor = actor;
					break;
				}
			}
		}
		if (nextFocusActor == null) {
			double distance = -1;
			for (Actor actor : actors) {
				if (actor.getRealityX() < focusActor.getRealityX()){
					// Candidates to the left are measured from their top-right corner to the
					// focus's bottom-left corner; the others from their top-left to the focus's
					// bottom-right. Example: focus at (100, 200), 50x50; A at (20, 100), 40x40
					// gives (60, 140) to (100, 200), about 72.1; B at (160, 120), 40x40 gives
					// (160, 160) to (150, 200), about 41.2, so B wins.
					double tempdistance = getDistance(actor.getRealityX()+actor.getWidth(), actor.getRealityY()+actor.getHeight(), focusActor.getRealityX(), focusActor.getRealityY());
					if (distance == -1){
						distance = tempdistance;
						nextFocusActor = actor;
					}else if (tempdistance < distance){
						distance = tempdistance;
						nextFocusActor = actor;
					}
				}else{
					double tempdistance = getDistance(actor.getRealityX(), actor.getRealityY()+actor.getHeight(), focusActor.getRealityX()+focusActor.getWidth(), focusActor.getRealityY());
					if (distance == -1){
						distance = tempdistance;
						nextFocusActor = actor;
					}else if (tempdistance < distance){
						distance = tempdistance;
						nextFocusActor = actor;
					}
				}
			}
		}
		return nextFocusActor;
	}
	/**
	 * 两点之间的直线距离
	 */
	private static double getDistance(float dstX,float dstY,float scoureX,float scoureY){
		// Plain Euclidean distance; for example, points 3 apart in x and 4 apart in y give 5.
		float width = Math.abs(dstX - scoureX);
		float high = Math.abs(dstY - scoureY);
		return Math.sqrt(width*width + high*high);
	}

	//寻找上面一个Actor
	private static Actor findNextUpActor(Actor focusActor, List<Actor> actors) {
		Actor nextFocusActor = null;
		if (actors != null && actors.size() > 0) {
			for (Actor actor : actors) {
				// Same first pass as findNextDownActor, using upInter on a list sorted by
				// ascending y.
				if (focusActor.getRect().upInter(actor.getRect())) {
					nextFocusActor = actor;
					break;
				}
			}
		}
		if (nextFocusActor == null) {
			double distance = -1;
			for (Actor actor : actors) {
				if (actor.getRealityX() < focusActor.getRealityX()){
					// Mirror of the downward case: left-side candidates use their bottom-right
					// corner against the focus's top-left corner.
					double tempdistance = getDistance(actor.getRealityX()+actor.getWidth(), actor.getRealityY(), focusActor.getRealityX(), focusActor.getRealityY()+focusActor.getHeight());
					if (distance == -1){
						distance = tempdistance;
						nextFocusActor = actor;
					}else if (tempdistance < distance){
						distance = tempdistance;
						nextFocusActor = actor;
					}
				}else{
					// Other candidates use their bottom-left corner against the focus's top-right
					// corner.
					double tempdistance = getDistance(actor.getRealityX(), actor.getRealityY(), focusActor.getRealityX()+focusActor.getWidth(), focusActor.getRealityY()+focusActor.getHeight());
					if (distance == -1){
						distance = tempdistance;
						nextFocusActor = actor;
					}else if (tempdistance < distance){
						distance = tempdistance;
						nextFocusActor = actor;
					}
				}
			}
		}
		return nextFocusActor;
	}

	//左一个Actor
	private static Actor findNextLeftActor(Actor focusActor, List<Actor> actors) {
		Actor nextFocusActor = null;
		if (actors != null && actors.size() > 0) {
			for (Actor actor : actors) {
				// First pass over a list sorted by descending x, so the first hit is the nearest
				// actor to the left that passes leftInter.
				if (focusActor.getRect().leftInter(actor.getRect())) {
					nextFocusActor = actor;
					break;
				}
			}
		}
		if (nextFocusActor == null) {
			double distance = -1;
			for (Actor actor : actors) {
				if (actor.getRealityY() > focusActor.getRealityY()){
					// Candidates higher than the focus use their bottom-right corner against the
					// focus's top-left corner.
					double tempdistance = getDistance(actor.getRealityX()+actor.getWidth(), actor.getRealityY(), focusActor.getRealityX(), focusActor.getRealityY()+focusActor.getHeight());
					if (distance == -1){
						distance = tempdistance;
						nextFocusActor = actor;
					}else if (tempdistance < distance){
						distance = tempdistance;
						nextFocusActor = actor;
					}
				}else{
					// Candidates at or below the focus's y use their top-right corner against the
					// focus's bottom-left corner.
					double tempdistance = getDistance(actor.getRealityX()+actor.getWidth(), actor.getRealityY()+actor.getHeight(), focusActor.getRealityX(), focusActor.getRealityY());
					if (distance == -1){
						distance = tempdistance;
						nextFocusActor = actor;
					}else if (tempdistance < distance){
						distance = tempdistance;
						nextFocusActor = actor;
					}
				}
			}
		}
		return nextFocusActor;
	}

	//寻找右一个Actor
	private static Actor findNextRightActor(Actor focusActor,
			List<Actor> actors) {
		Actor nextFocusActor = null;
		if (actors != null && actors.size() > 0) {
			for (Actor actor : actors) {
				// First pass over a list sorted by ascending x, testing RightInter.
				if (focusActor.getRect().RightInter(actor.getRect())) {
					nextFocusActor = actor;
					break;
				}
			}
		}
		if (nextFocusActor == null) {
			double distance = -1;
			for (Actor actor : actors) {
				if (actor.getRealityY() > focusActor.getRealityY()){
					// Higher candidates use their bottom-left corner against the focus's top-right
					// corner.
					double tempdistance = getDistance(actor.getRealityX(), actor.getRealityY(), focusActor.getRealityX()+focusActor.getWidth(), focusActor.getRealityY()+focusActor.getHeight());
					if (distance == -1){
						distance = tempdistance;
						nextFocusActor = actor;
					}else if (tempdistance < distance){
						distance = tempdistance;
						nextFocusActor = actor;
					}
				}else{
					// The rest use their top-left corner against the focus's bottom-right corner.
					double tempdistance = getDistance(actor.getRealityX(), actor.getRealityY()+actor.getHeight(), focusActor.getRealityX()+focusActor.getWidth(), focusActor.getRealityY());
					if (distance == -1){
						distance = tempdistance;
						nextFocusActor = actor;
					}else if (tempdistance < distance){
						distance = tempdistance;
						nextFocusActor = actor;
					}
				}
			}
		}
		return nextFocusActor;
	}

	public static List<Actor> findAllActorsInGroup(Group group){
		List<Actor> allActors = new ArrayList<Actor>();
		// Depth-first pre-order: each child is added before its own descendants, with no
		// visibility or focus filtering.
		getAllGroupActors(group, allActors);
		return allActors;
	}

	private static void getAllGroupActors(Group group, List<Actor> allActors) {
		SnapshotArray<Actor> actorarray = group.getChildren();
		for (int i = 0, n = actorarray.size; i < n; i++) {
			allActors.add(actorarray.get(i));
			// Groups are both added themselves and descended into.
			if (actorarray.get(i) instanceof Group) {
				getAllGroupActors((Group) actorarray.get(i), allActors);
			}
		}
	}

	public static List<Actor> findAllCanFocusActorsInGroup(Group group){
		List<Actor> allActors = new ArrayList<Actor>();
		// A list view supplies its own focusables instead of being walked child by child.
		if (group instanceof AbsListView){
			((AbsListView)group).addFocusables(allActors);
		}else{
			getAllGroupCanFocusActors(group, allActors);
		}
		return allActors;
	}

	private static void getAllGroupCanFocusActors(Group group, List<Actor> allActors) {
		SnapshotArray<Actor> actorarray = group.getChildren();
		for (int i = 0, n = actorarray.size; i < n; i++) {
			Actor actor = actorarray.get(i);
			// An invisible actor is skipped along with its whole subtree.
			if(actor.isVisible()){
				// A focusable actor is added, but its children are not searched.
				if (actor.getFocusAble()) {
					allActors.add(actor);
				}else if (actor instanceof AbsListView){
					Log.e("focus", "getAllGroupCanFocusActors actor is "+actor);
					((AbsListView)actor).addFocusables(allActors);
				}else if (actor instanceof Group) {
					getAllGroupCanFocusActors((Group) actor, allActors);
				}
			}
		}
	}

	/**
	 * 过滤出需要去寻找焦点的item， 如果direction方向是down,那么只保留当前的actor下面的actor，并按距离排序。
	 * */
	private static List<Actor> filterDirectorActor(Actor focusActor,
			int direction, List<Actor> actors) {
		// A final copy of the direction, captured by the anonymous comparator below.
		final int direction1 = direction;
		List<Actor> filterActors = new ArrayList<Actor>();
		for (int i = 0; i < actors.size(); i++) {
			Actor actor = actors.get(i);
			if (actor.getFocusAble()) {
				switch (direction) {
				case DOWN:
					// Edges that touch still count: focus at y=200 keeps an actor at y=100 with
					// height 100, whose top is exactly 200.
					if ((actor.getRealityY() + actor.getHeight()) <= focusActor.getRealityY())
						filterActors.add(actors.get(i));
					break;
				case UP:
					if ((actor.getRealityY()) >= (focusActor.getRealityY() + focusActor
							.getHeight()))
						filterActors.add(actors.get(i));
					break;
				case LEFT:
					if ((actor.getRealityX() + actor.getWidth()) <= focusActor.getRealityX()) {
						filterActors.add(actors.get(i));
					}
					break;
				case RIGHT:
					if (actor.getRealityX() >= (focusActor.getRealityX() + focusActor
							.getWidth())) {
						filterActors.add(actors.get(i));
					}
					break;

				default:
					break;
				}
			}
		}
		// Sorting nearest-first along the axis (descending y for DOWN, ascending y for UP,
		// descending x for LEFT, ascending x for RIGHT) is what makes the first-match pass pick
		// the closest actor. Collections.sort is stable, so equal coordinates keep tree order.
		Collections.sort(filterActors, new Comparator<Actor>() {

			@Override
			public int compare(Actor object1, Actor object2) {
				int result = 0;
				switch (direction1) {
				case DOWN: {
					result = compareTo(object2.getRealityY(), object1.getRealityY());
				}
					break;
				case UP: {
					result = compareTo(object1.getRealityY(), object2.getRealityY());
				}
					break;
				case LEFT: {
					result = compareTo(object2.getRealityX(), object1.getRealityX());
				}
					break;
				case RIGHT: {
					result = compareTo(object1.getRealityX(), object2.getRealityX());
				}
					break;

				default:
					break;
				}
				return result;
			}

		});
		return filterActors;
	}
	private static List<Actor> filterDirectorTheoreticActor(Actor focusActor,
			int direction, List<Actor> actors) {
		final int direction1 = direction;
		List<Actor> filterActors = new ArrayList<Actor>();
		// Same side test and ordering as filterDirectorActor, but with no focusability check, so
		// any actor can be a candidate.
		for (int i = 0; i < actors.size(); i++) {
			Actor actor = actors.get(i);
			switch (direction) {
			case DOWN:
				if ((actor.getRealityY() + actor.getHeight()) <= focusActor.getRealityY())
					filterActors.add(actors.get(i));
				break;
			case UP:
				if ((actor.getRealityY()) >= (focusActor.getRealityY() + focusActor
						.getHeight()))
					filterActors.add(actors.get(i));
				break;
			case LEFT:
				if ((actor.getRealityX() + actor.getWidth()) <= focusActor.getRealityX()) {
					filterActors.add(actors.get(i));
				}
				break;
			case RIGHT:
				if (actor.getRealityX() >= (focusActor.getRealityX() + focusActor
						.getWidth())) {
					filterActors.add(actors.get(i));
				}
				break;

			default:
				break;
			}
		}
		Collections.sort(filterActors, new Comparator<Actor>() {

			@Override
			public int compare(Actor object1, Actor object2) {
				int result = 0;
				switch (direction1) {
				case DOWN: {
					result = compareTo(object2.getRealityY(), object1.getRealityY());
				}
					break;
				case UP: {
					result = compareTo(object1.getRealityY(), object2.getRealityY());
				}
					break;
				case LEFT: {
					result = compareTo(object2.getRealityX(), object1.getRealityX());
				}
					break;
				case RIGHT: {
					result = compareTo(object1.getRealityX(), object2.getRealityX());
				}
					break;

				default:
					break;
				}
				return result;
			}

		});
		return filterActors;
	}
	
	/**
	 * Returns 1, 0 or -1 as x1 is greater than, equal to or less than x2; swapping the arguments
	 * reverses the sort.
	 */
	static private int compareTo(float x1,float x2){
		return x1 > x2 ? 1 : (x1 == x2 ? 0:-1);
	}

}
