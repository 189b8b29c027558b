package com.vallanex.download.parser.app.event;

//刷新返回按钮的状态
public class RefreshGoBackButtonStateEvent {
}
