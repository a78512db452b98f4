package com.quavafen.weather.module.main;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * The launcher page.
 */
@Route(path = "/main/MainPage")
public class MainActivity extends AppCompatActivity {
}
