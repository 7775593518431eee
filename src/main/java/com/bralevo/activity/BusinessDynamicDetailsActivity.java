package com.bralevo.activity;

public class BusinessDynamicDetailsActivity extends TitleActivity {
}
