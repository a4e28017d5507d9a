/*
 * Handles touches on the floor-plan image. Every move pans the map by keeping offsetX and offsetY
 * in image units and rebuilding floorMatrix from them and the scale. In work mode 0 a short tap
 * becomes a test point, converted back to image coordinates. Depending on recording, segmentMode
 * and segmentStarted, the tap either starts a test (clears sampleList and posts refreshTask) or
 * sets an end point and opens a dialog wired to the owner's listeners.
 */
package com.bridavik;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

class MapTouchListener implements View.OnTouchListener {
	final indoorMain owner;

	MapTouchListener(final indoorMain owner) {
		super();
		this.owner = owner;
	}

	public boolean onTouch(View v, MotionEvent event) {

		if (owner.workMode == 1) {
			switch (event.getAction()) {
			// 按下
			case MotionEvent.ACTION_DOWN: {
				owner.touchX = event.getX();
				owner.touchY = event.getY();
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// 拖动底图
				float x = ((int) event.getX()) - owner.touchX;
				float y = ((int) event.getY()) - owner.touchY;
				owner.offsetX = owner.offsetX + x / owner.scaleX;
				owner.offsetY = owner.offsetY + y / owner.scaleY;

				// Row-major 3x3 matrix with scale on the diagonal and translation offset*scale, so
				// image x is drawn at (x + offsetX) * scaleX; with scaleX 2 and offsetX 10, image
				// x 40 lands at 100.
				float[] m = { owner.scaleX, 0,
						owner.offsetX * owner.scaleX, 0, owner.scaleY,
						owner.offsetY * owner.scaleY, 0, 0, 1 };

				owner.floorMatrix.setValues(m);
				owner.touchX = event.getX();
				owner.touchY = event.getY();
				owner.floorImage
						.setImageMatrix(owner.floorMatrix);
			}
			default:
				break;
			}

		} else if (owner.workMode == 0) {
			// Work mode 0 pans like mode 1 but also tracks the drag distance, so that a release
			// can pick a test point.
			switch (event.getAction()) {
			// 按下
			case MotionEvent.ACTION_DOWN: {
				owner.touchX = event.getX();
				owner.touchY = event.getY();
				// dragging is cleared on each new touch.
				owner.dragging = false;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// 拖动底图，并累计本次拖动的距离
				float x = ((int) event.getX()) - owner.touchX;
				float y = ((int) event.getY()) - owner.touchY;
				owner.offsetX = owner.offsetX + x / owner.scaleX;
				owner.offsetY = owner.offsetY + y / owner.scaleY;
				// dragSumX and dragSumY add up this gesture's drag so that ACTION_UP
				// can tell a tap from a pan.
				owner.dragSumX = owner.dragSumX + x;
				owner.dragSumY = owner.dragSumY + y;
				owner.dragging = true;

				float[] m = { owner.scaleX, 0,
						owner.offsetX * owner.scaleX, 0, owner.scaleY,
						owner.offsetY * owner.scaleY, 0, 0, 1 };

				owner.floorMatrix.setValues(m);
				owner.floorImage
						.setImageMatrix(owner.floorMatrix);
				owner.touchX = event.getX();
				owner.touchY = event.getY();
				break;
			}
			case MotionEvent.ACTION_UP: {
				// A gesture whose summed movement stays within 5 screen pixels on both axes counts
				// as a tap. The sums are signed, so a drag of +4 then -3 nets 1 and still counts.
				if (owner.dragging) // 拖动距离很小时视为点击
				{
					if (owner.dragSumX <= 5 && owner.dragSumX >= -5)
						if (owner.dragSumY <= 5 && owner.dragSumY >= -5)
							owner.dragging = false;
				}

				// The sums are cleared before any early return so the next gesture starts from
				// zero.
				owner.dragSumX = 0;
				owner.dragSumY = 0;
				if (owner.dragging)
					break; // 拖动时不选点
				else if (owner.floorFileName == null)
					return true; // 没有底图时不选点
				else if (owner.recordFileName == "")
					return true; // 无信号来源时不选点

				// 普通测试模式
				if (!owner.segmentMode) {
					if (!owner.recording) {
						// This is the inverse of the matrix above: a tap at x 100 with scaleX 2
						// and offsetX 10 gives startX 40.
						owner.startX = event.getX()
								/ owner.scaleX - owner.offsetX;
						owner.startY = event.getY()
								/ owner.scaleY - owner.offsetY;
						owner.recording = true;
						if (owner.sampleList != null
								&& !owner.sampleList.isEmpty()) {
							owner.sampleList.clear();
						}
						if (AppConfig.demoMode)
							Toast.makeText(owner,
									"Start point is selected!",
									Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(
									owner,
									"您已选择室内测试的起点",
									Toast.LENGTH_SHORT).show();
						owner.writeStatus(); // 输出
						owner.uiHandler
								.postDelayed(owner.refreshTask, 1); // 启动测试
					} else // 如果已经选择了起点
					{
						// Once recording, each tap only sets a candidate end point; what happens
						// to it is left to the dialog buttons.
						owner.endX = event.getX()
								/ owner.scaleX - owner.offsetX;
						owner.endY = event.getY()
								/ owner.scaleY - owner.offsetY;

						if (AppConfig.demoMode) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									owner);
							builder
									.setTitle("Select another point of test:");
							builder
									.setIcon(R.drawable.mobile_s48);
							builder.setPositiveButton("Reselect",
									owner.reselectListener);
							builder.setNeutralButton(
									"As turn point",
									owner.turnPointListener);
							builder.setNegativeButton(
									"Stop Test",
									owner.stopTestListener);
							builder.show();
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									owner);
							builder.setTitle("选择室内测试另一个点: ");
							builder
									.setIcon(R.drawable.mobile_s48);
							builder.setPositiveButton("重选",
									owner.reselectListener);
							builder.setNeutralButton("选为中间点",
									owner.turnPointListener);
							builder.setNegativeButton("结束测试",
									owner.stopTestListener);
							builder.show();
						}
					}
				}
				// 分段测试模式
				else {
					// 如果还未选择起点
					if (!owner.recording) {
						owner.startX = event.getX()
								/ owner.scaleX - owner.offsetX;
						owner.startY = event.getY()
								/ owner.scaleY - owner.offsetY;
						owner.recording = true;
						owner.segmentStarted = true;
						if (owner.sampleList != null
								&& !owner.sampleList.isEmpty()) {
							owner.sampleList.clear();
						}
						if (AppConfig.demoMode)
							Toast.makeText(owner,
									"Start point is selected!",
									Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(
									owner,
									"您已选择室内测试的起点",
									Toast.LENGTH_SHORT).show();
						owner.writeStatus(); // 输出
						owner.uiHandler
								.postDelayed(owner.refreshTask, 1); // 启动测试
					} else if (!owner.segmentStarted) // 选择新的一段起点
					{
						// A new segment start skips writeStatus and leaves recording as it is, but
						// still clears the samples and posts refreshTask.
						owner.startX = event.getX()
								/ owner.scaleX - owner.offsetX;
						owner.startY = event.getY()
								/ owner.scaleY - owner.offsetY;
						owner.segmentStarted = true;
						if (owner.sampleList != null
								&& !owner.sampleList.isEmpty()) {
							owner.sampleList.clear();
						}
						if (AppConfig.demoMode)
							Toast.makeText(owner,
									"New separete start point is selected!",
									Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(
									owner,
									"您已选择 新分段起点",
									Toast.LENGTH_SHORT).show();
						owner.uiHandler
								.postDelayed(owner.refreshTask, 1); // 启动测试

					} else // 如果已经选择了起点且有新分段起点。
					{
						// Here the neutral button goes to segmentStopListener rather than the
						// turn-point listener.
						owner.endX = event.getX()
								/ owner.scaleX - owner.offsetX;
						owner.endY = event.getY()
								/ owner.scaleY - owner.offsetY;

						if (AppConfig.demoMode) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									owner);
							builder
									.setTitle("Select another point of seperate test mode");
							builder
									.setIcon(R.drawable.mobile_s48);
							builder.setPositiveButton("ReSelect",
									owner.reselectListener);
							builder.setNeutralButton(
									"As Seperate Stop",
									owner.segmentStopListener);
							builder.setNegativeButton(
									"Stop Test",
									owner.stopTestListener);
							builder.show();
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									owner);
							builder.setTitle("选择分段测试另一个点: ");
							builder
									.setIcon(R.drawable.mobile_s48);
							builder.setPositiveButton("重选",
									owner.reselectListener);
							builder.setNeutralButton("选为分段终点",
									owner.segmentStopListener);
							builder.setNegativeButton("选为测试终点",
									owner.stopTestListener);
							builder.show();
						}
					}
				}
				break;
			}
			}

		}

		// Returning true consumes every event, so ACTION_MOVE and ACTION_UP keep arriving for this
		// gesture.
		return true;
	}
}
